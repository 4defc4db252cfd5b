package de.talnolor.utils

import android.database.Cursor

/** Reading database cursors. */
object DatabaseUtils {
    /** The long in [column] of the current row, or [fallback] when there is no such column or it is null. */
    @JvmStatic
    fun getLongOrFallback(cursor: Cursor, column: String, fallback: Long?): Long? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) fallback else cursor.getLong(index)
    }
}
