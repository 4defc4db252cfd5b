// Stand-in for the offline timetable kernel (a native library of the app's maker that can't be
// had here). It holds no timetable: every request is refused with REQUEST_SEARCHMODE_IMPOSSIBLE,
// so the offline and hybrid searches fall back to their error handling.
package de.talnolor.jni

import talnolor.ConnectionList
import talnolor.LoadError
import talnolor.RequestException
import talnolor.RequestParams

class HLibTalnolorKernel private constructor() {

    /** Connection search over the kernel's timetable. */
    fun rsRequest(requestParams: RequestParams): ConnectionList = refuse()

    /** Scrolls a connection list to earlier or later connections. */
    fun rsProfile(request: ProfileRequest): ConnectionList = refuse()

    private fun refuse(): Nothing =
        throw RequestException(LoadError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE, "offline kernel not available")

    companion object {
        private val instance = HLibTalnolorKernel()

        @JvmStatic
        fun getInstance(): HLibTalnolorKernel = instance

        @JvmStatic
        fun instance(): HLibTalnolorKernel = instance
    }
}
