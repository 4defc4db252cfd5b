// Stand-in for the offline timetable kernel's journey converter (see HLibTalnolorKernel): it turns
// a kernel journey into the app's matching journey. The kernel here makes no journeys, so every
// conversion is refused like the kernel's requests.
package de.talnolor.jni

import de.talnolor.data.MatchingJourney
import talnolor.Journey
import talnolor.LoadError
import talnolor.RequestException
import talnolor.UserConfig

object JourneyConverter {

    @JvmStatic
    fun convert(result: Journey, selection: LoadError, ucon: UserConfig): MatchingJourney =
        throw RequestException(LoadError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE, "offline kernel not available")
}
