// Stand-in for the offline timetable kernel's journey search by train name (a native library of
// the app's maker that can't be had here; see de.talnolor.jni.HLibTalnolorKernel). It holds no
// timetable: every search is refused with REQUEST_SEARCHMODE_IMPOSSIBLE, as the kernel does.
package talnolor

class OfflineSearch private constructor() {

    /** True when the search found nothing. */
    val isEmpty: Boolean
        get() = true

    /** The kernel's responses for [selection]: at most [maxResults], searched within [maxDuration]. */
    fun getResponses(selection: LoadError, maxResults: Int, maxDuration: Int): List<Response> = emptyList()

    companion object {
        /** Searches the journeys named [trainName]; refused, the kernel holds no timetable. */
        @JvmStatic
        fun search(trainName: String): OfflineSearch =
            throw RequestException(LoadError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE, "offline kernel not available")
    }
}
