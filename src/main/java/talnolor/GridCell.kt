package talnolor

import java.io.Serializable

/**
 * One cell of a data grid; it collects the texts placed into it.
 */
class GridCell(text: String?) : Serializable {
    val texts: MutableList<String?> = ArrayList<String?>().apply {
        if (text != null) add(text)
    }
}
