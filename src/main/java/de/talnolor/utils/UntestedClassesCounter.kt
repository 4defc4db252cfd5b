/*
 * Tracks which classes in a bundled class dump descend from one of three view or fragment base
 * classes and have not yet been reported as tested. prepareUsedClasses fills the set and sets
 * totalCount to its size; removeTestedClass drops each class as it is exercised; createSummary
 * writes the remaining names, measured against totalCount, to a private file. Callers share one
 * object through getInstance, and prepareUsedClasses must run first, or totalCount stays zero and
 * no summary is written.
 */
package de.talnolor.utils

import android.content.Context
import talnolor.TalnolorDateTime
import talnolor.TimeFormats
import java.io.BufferedReader
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.LinkedList

class UntestedClassesCounter {

    /**
     * Number of matching classes found by prepareUsedClasses; it stays fixed while the set
     * shrinks.
     */
    @JvmField
    var totalCount = 0
    @JvmField
    var unusedActivities: MutableSet<String> = HashSet()

    fun createSummary(context: Context) {
        if (totalCount > 0) {
            var os: FileOutputStream? = null
            try {
                val dateTime = TalnolorDateTime()
                val date: String = TimeFormats.yearMonthDay.print(dateTime.mutableDateTime)
                // MODE_PRIVATE replaces an existing file of the same name, so a second summary on
                // the same date overwrites the first.
                os = context.openFileOutput("memory_leak_test_unused_$date.txt", Context.MODE_PRIVATE)
                val stringBuilder = StringBuilder()
                val size = unusedActivities.size
                // Header shows remaining against initial count, e.g. "3 von 40" after 37 of 40
                // classes were removed.
                stringBuilder.append("Ungeteste Fragment-Klassen: ").append(size).append(" von ").append(totalCount).append("\r\n")
                for (className in unusedActivities) {
                    stringBuilder.append(className).append("\r\n")
                }
                os.write(stringBuilder.toString().toByteArray())
            } catch (ex: Exception) {
            } finally {
                StreamUtils.closeStream(os)
            }
        }
    }

    fun prepareUsedClasses() {
        val baseClasses = arrayOf(
                "de.talnolor.framework.TalnolorView",
                "androidx.fragment.app.Fragment",
                "android.app.Fragment")
        // A base class that cannot be loaded is skipped, so matching uses only those present at
        // runtime.
        val baseClassesList = LinkedList<Class<*>>()
        for (className in baseClasses) {
            try {
                baseClassesList.add(Class.forName(className))
            } catch (ex: Exception) {
            }
        }
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            // If the resource is absent, building the reader throws, and the outer catch leaves
            // the set empty.
            inputStream = javaClass.classLoader.getResourceAsStream("assets/allclasses/classes.txt")
            isr = InputStreamReader(inputStream)
            br = BufferedReader(isr)
            var line: String?
            while (br.readLine().also { line = it } != null) {
                val descriptorPrefix = "  Class descriptor  : 'L"
                // Turns a line like "  Class descriptor  : 'Lde/talnolor/Foo;'" into "de.talnolor.Foo".
                var nameStart = line!!.indexOf(descriptorPrefix)
                val nameEnd = line!!.lastIndexOf(";'")
                if (nameStart >= 0 && nameEnd >= 0) {
                    nameStart += descriptorPrefix.length
                    val className = line!!.substring(nameStart, nameEnd).replace("/", ".")
                    try {
                        // A class that fails to load is skipped by the inner catch.
                        val cls = Class.forName(className)
                        for (baseClass in baseClassesList) {
                            var isActivity = false
                            var c: Class<*>? = cls
                            while (c != null) {
                                // Only ancestors are compared: for Foo extends MyFragment extends
                                // Fragment, the second step matches, but a base class itself is
                                // never added.
                                if (baseClass == c.superclass) {
                                    isActivity = true
                                    break
                                }
                                c = c.superclass
                            }
                            if (isActivity) {
                                unusedActivities.add(cls.canonicalName)
                                break
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        } catch (ex: Exception) {
        } finally {
            StreamUtils.closeStream(br)
            StreamUtils.closeStream(isr)
            StreamUtils.closeStream(inputStream)
        }
        // Set once here, so later removals lower only the set size that the summary reports.
        totalCount = unusedActivities.size
    }

    @Synchronized
    fun removeTestedClass(cls: Class<*>) {
        unusedActivities.remove(cls.canonicalName)
    }

    companion object {
        @JvmField
        var instance: UntestedClassesCounter? = null

        @JvmStatic
        fun getInstance(): UntestedClassesCounter {
            if (instance == null) {
                instance = UntestedClassesCounter()
            }
            return instance!!
        }
    }
}
