// Stand-in for the offline timetable kernel's lock class (a native library of the app's maker
// that can't be had here; see de.talnolor.jni.HLibTalnolorKernel): the app serializes its kernel
// calls on this class object.
package talnolor

class KernelLock private constructor()
