package talnolor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import de.talnolor.shortcuts.ShortcutCandidate
import de.talnolor.shortcuts.ShortcutType

/**
 * The searches offered as launcher shortcuts (see [ShortcutCandidate]), with which of them the
 * launcher holds as pinned or dynamic shortcuts.
 */
class ShortcutDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "shortcuts.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE shortcuts (system_id TEXT PRIMARY KEY, type TEXT NOT NULL, key TEXT NOT NULL, " +
                "request TEXT NOT NULL, priority INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0, " +
                "dynamic INTEGER NOT NULL DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The candidates with the highest priority, as many as the launcher shows.
     */
    val bestCandidates: List<ShortcutCandidate>
        get() = query(null, null, "priority DESC", MAX_DYNAMIC.toString())

    /**
     * Marks the shortcuts of [pinnedIds] as pinned by the user, and all others as not pinned.
     */
    @Synchronized
    fun registerShortcuts(pinnedIds: List<String>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.update("shortcuts", ContentValues().apply { put("pinned", 0) }, null, null)
            for (id in pinnedIds) {
                db.update("shortcuts", ContentValues().apply { put("pinned", 1) }, "system_id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The candidates of the pinned shortcuts [pinnedIds] that are still known.
     */
    fun retainPinned(pinnedIds: List<String>): List<ShortcutCandidate> =
        query("pinned = 1", null, "priority DESC", null).filter { it.systemId in pinnedIds }

    /**
     * Marks the shortcuts of [dynamicIds] as the launcher's dynamic shortcuts, and all others as not.
     */
    @Synchronized
    fun syncDynamicIds(dynamicIds: List<String>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.update("shortcuts", ContentValues().apply { put("dynamic", 0) }, null, null)
            for (id in dynamicIds) {
                db.update("shortcuts", ContentValues().apply { put("dynamic", 1) }, "system_id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The number of candidates of [type].
     */
    fun countFor(type: ShortcutType): Int =
        readableDatabase.rawQuery("SELECT COUNT(*) FROM shortcuts WHERE type = ?", arrayOf(type.name)).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    private fun query(selection: String?, args: Array<String>?, orderBy: String?, limit: String?): List<ShortcutCandidate> {
        val result = ArrayList<ShortcutCandidate>()
        readableDatabase.query(
            "shortcuts", arrayOf("system_id", "type", "key", "request", "priority"),
            selection, args, null, null, orderBy, limit
        ).use { c ->
            while (c.moveToNext()) {
                // A type this version no longer knows is skipped.
                val type = ShortcutType.values().firstOrNull { it.name == c.getString(1) } ?: continue
                result.add(ShortcutCandidate(c.getString(0), type, c.getString(2), c.getString(3), c.getInt(4)))
            }
        }
        return result
    }

    companion object {
        /**
         * The number of dynamic shortcuts offered.
         */
        private const val MAX_DYNAMIC = 4

        @Volatile
        private var instance: ShortcutDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): ShortcutDatabase =
            instance ?: synchronized(this) {
                instance ?: ShortcutDatabase(context.applicationContext).also { instance = it }
            }
    }
}
