package talnolor

import android.util.SparseArray

/**
 * A table of texts of a location, e.g. opening hours (type "OH") or service information ("S").
 * Each column maps row indices to cells; rows without a cell are empty.
 */
class DataGrid(val type: String, val title: String?, val columnCount: Int, val rowCount: Int) {
    val columns: Array<SparseArray<GridCell>> = Array(columnCount) { SparseArray<GridCell>() }
}
