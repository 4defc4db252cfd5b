// Stand-in for a journey result of the offline timetable kernel (see OfflineSearch and
// de.talnolor.jni.HLibTalnolorKernel). The app's own journey is de.talnolor.data.Journey; this one
// only exists inside kernel responses, and the kernel here makes none.
package talnolor

class Journey private constructor() {

    /** Whether the journey fits the search's [selection]. */
    fun matches(selection: LoadError): Boolean = false
}
