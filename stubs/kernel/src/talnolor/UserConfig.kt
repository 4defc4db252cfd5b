// Stand-in for the offline timetable kernel's user configuration (see
// de.talnolor.jni.HLibTalnolorKernel): it keeps what the app hands the kernel for converting its
// results, the product name converter and the platform used where a result names none.
package talnolor

import de.talnolor.data.Platform

class UserConfig private constructor(
    val productConverter: NameProductConverterImpl,
    val defaultPlatform: Platform
) {
    companion object {
        @JvmStatic
        fun getConfiguration(productConverter: NameProductConverterImpl, defaultPlatform: Platform): UserConfig =
            UserConfig(productConverter, defaultPlatform)
    }
}
