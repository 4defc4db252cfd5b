/*
 * Answers a train-position request offline by searching the kernel by train name. It walks the
 * result container of each response and keeps the journeys that match one shared selection. Each
 * kept journey is converted into a MatchingJourney using a user configuration built with the icon
 * key provider. The whole block runs inside KernelSearch.runKernelSearch, whose Result the method
 * returns.
 */
package talnolor

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.jni.JourneyConverter
import de.talnolor.utils.IconKeyProvider
import de.talnolor.utils.Result

/**
 * Journey repository that runs offline searches directly via the kernel libs.
 */
class KernelJourneyRepository(context: Context) : JourneyRepository {

    private val iconKeyProvider = IconKeyProvider(context)

    /**
     * One selection instance is used for fetching responses, for the match test and for
     * conversion.
     */
    private val selection = LoadError(LoadError.RequestErrorCode.NONE, null)

    override suspend fun search(request: TrainPositionRequest): Result<ArrayList<MatchingJourney>> = KernelSearch.runKernelSearch {
        // A null train name throws IllegalArgumentException before any kernel search starts.
        require(request.getTrainName() != null) {
            "train name must be set for offline search"
        }
        val search = OfflineSearch.search(request.getTrainName())
        val configuration = UserConfig.getConfiguration(
            NameProductConverterImpl { iconKeyProvider.getProductIconName(it) },
            de.talnolor.data.Platform("?", TalnolorDataTypes.PlatformType.PLATFORM)
        )

        val matchingJourney: ArrayList<MatchingJourney> = arrayListOf()

        // An empty search skips every step and returns an empty list.
        if (!search.isEmpty) {
            val responses: List<Response> = search.getResponses(selection, 100, 70000000)

            for (response: Response in responses) {
                // Responses without a result container are skipped.
                val resultContainer = response.resultsContainer
                    ?: continue
                for (result in resultContainer.results) {
                    // Only Journey results that match the selection are converted; all other
                    // result types are dropped.
                    if (result is Journey && result.matches(selection)) {
                        // The kernel's converter builds the matching journey of the result.
                        matchingJourney.add(
                            JourneyConverter.convert(
                                result = result,
                                selection = selection,
                                ucon = configuration
                            )
                        )
                    }
                }
            }
        }

        // The list may be empty when no response holds a matching journey.
        matchingJourney
    }
}
