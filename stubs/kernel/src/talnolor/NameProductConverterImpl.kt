// Stand-in for the offline timetable kernel's product converter (see
// de.talnolor.jni.HLibTalnolorKernel): the kernel names a product, the app answers with the key of
// its product icon.
package talnolor

class NameProductConverterImpl(val iconName: (String) -> String)
