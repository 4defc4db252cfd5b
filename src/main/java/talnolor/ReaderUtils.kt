package talnolor

import java.io.Reader

/**
 * Reads all lines of this reader into a list and closes the reader.
 */
fun Reader.toElementList(): List<String> {
    return ArrayList<String>().also { container ->
        class LineCollector : Function1<String, Unit> {
            override fun invoke(p1: String) {
                container.add(p1)
            }
        }

        // forEachLine strips line terminators and closes the reader. An empty reader yields an
        // empty list.
        forEachLine(LineCollector())
    }
}
