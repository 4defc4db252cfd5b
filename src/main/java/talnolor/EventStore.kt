package talnolor

import android.database.Cursor

/**
 * The store of pending events, kept in a database: the types its queries are built from.
 */
class EventStore {
    /** A step run with the store's database (or one of its values); [apply] gives its result. */
    fun interface Function {
        fun apply(o: Any?): Any?
    }

    /** Reads the rows of a query's cursor. */
    fun interface CursorMapper {
        fun apply(cursorObj: Any?): Any?
    }

    /** A name and value attached to a stored event. */
    class Metadata(val name: String?, val value: String?, val extra: Any?)

    companion object {
        /** Hands [cursor] to [mapper] and closes it afterwards; gives what the mapper gave. */
        @JvmStatic
        fun withCursor(cursor: Cursor, mapper: CursorMapper): Any? {
            try {
                return mapper.apply(cursor)
            } finally {
                cursor.close()
            }
        }
    }
}
