// Stand-in for the offline timetable kernel's string conversion (a native library of the app's
// maker that can't be had here; see de.talnolor.jni.HLibTalnolorKernel). The kernel takes its
// lookup keys in its own encoding; without a kernel the key is handed on as it is.
package talnolor

object KernelStringConverter {
    @JvmStatic
    fun convert(value: String?): String? = value
}
