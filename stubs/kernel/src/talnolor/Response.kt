// Stand-in for a response of the offline timetable kernel (see OfflineSearch and
// de.talnolor.jni.HLibTalnolorKernel): the kernel here refuses every search, so no response is
// ever made; a response would hold the kernel's results.
package talnolor

class Response private constructor() {

    /** The container of the response's results; null when the response carries none. */
    val resultsContainer: ResultsContainer?
        get() = null

    /** The results of a kernel response (journeys and other kinds). */
    class ResultsContainer private constructor() {
        val results: List<Any>
            get() = emptyList()
    }
}
