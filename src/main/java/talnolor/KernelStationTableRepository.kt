/*
 * Supplies station departure pages to a JourneyPaginator. search hands the departure load to
 * KernelRunner and casts the result back to a departure list. checkScrollPossible uses the old
 * page's location to decide whether paging may go on.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.IconKeyProvider
import de.talnolor.utils.Result
import de.talnolor.jni.HLibTalnolorKernel

class KernelStationTableRepository(context: Context) : JourneyPaginator {
    val iconKeyProvider = IconKeyProvider(context)

    private fun loadDeparturesAtStation(cursor: StationTableParams?): Result<DepartureList?> {
        // No kernel instance is available to build the request on.
        HLibTalnolorKernel.instance()
        throw NullPointerException()
    }

    override fun checkScrollPossible(oldPage: StationTableParams?): LoadError {
        val direction = oldPage?.location
        val searchMode: LoadError.RequestErrorCode
        // A null page or location compares null with 1 and falls to REQUEST_SEARCHMODE_IMPOSSIBLE;
        // only location type 1 gives NONE.
        val directionIsScrollDirection = direction?.getType() == 1
        searchMode = if (directionIsScrollDirection) {
            LoadError.RequestErrorCode.NONE
        } else
            LoadError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE
        return LoadError(searchMode, null)
    }

    override suspend fun search(cursor: StationTableParams?, direction: Pager.Direction?, oldPage: String?): Result<DepartureList?> {
        // Generic type arguments are erased, so this cast to Result<DepartureList?> goes unchecked
        // at runtime.
        @Suppress("UNCHECKED_CAST")
        return KernelRunner.run { loadDeparturesAtStation(cursor) } as Result<DepartureList?>
    }

    override suspend fun loadJourneysAfter(oldPage: DepartureList?, cursor: StationTableParams?): Result<DepartureList?> {
        // Keeps the interface's default behaviour.
        return super.loadJourneysAfter(oldPage, cursor)
    }

}
