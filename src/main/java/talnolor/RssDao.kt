/*
 * Stores RSS channels, their items and their push events through raw SQL on a Room database.
 * Writes go through write and reads through query, so each change shares one transaction and each
 * cursor is closed after its reader lambda. The read helpers turn cursor rows into RssChannel,
 * RssItem and RssEvent, and the values helpers turn them back into ContentValues. The observe
 * methods wrap the same reads in CoroutinesRoom.createFlow, which runs the callable again whenever
 * one of the listed tables is invalidated.
 */
package talnolor

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Access to the tables of [de.talnolor.data.rss.RssDatabase]: "channel", "item" (the entries of a
 * channel) and "event" (push messages of subscribed channels). Writes run in a Room transaction,
 * so observers of the flows below see every change.
 */
class RssDao(private val db: RoomDatabase) {

    /**
     * With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and the new one
     * inserted, so pushId and hasSubscribed take the values of the passed object, not the stored
     * ones.
     */
    fun insertChannel(channel: RssChannel) = write {
        it.insert("channel", SQLiteDatabase.CONFLICT_REPLACE, channelValues(channel))
    }

    /**
     * All items are inserted in a single transaction; if one insert throws, none of them stay.
     */
    fun insertItems(vararg items: RssItem) = write { database ->
        items.forEach { database.insert("item", SQLiteDatabase.CONFLICT_REPLACE, itemValues(it)) }
    }

    /**
     * Nothing is deleted, so stored items that are not passed here are kept.
     */
    fun replaceItems(vararg items: RssItem) = insertItems(*items)

    fun saveEvents(vararg events: RssEvent) = write { database ->
        events.forEach { database.insert("event", SQLiteDatabase.CONFLICT_REPLACE, eventValues(it)) }
    }

    fun getAllChannels(): List<RssChannel> =
        query("SELECT * FROM channel ORDER BY listPosition") { readChannels(it) }

    /**
     * The items are read by a second query while the channel cursor is still open; only the first
     * matching row is used.
     */
    fun getChannel(id: String): ChannelItem? = query("SELECT * FROM channel WHERE id = ?", id) { cursor ->
        readChannels(cursor).firstOrNull()?.let { ChannelItem(it, getItems(it.id)) }
    }

    fun findChannel(id: String): ChannelItem? = getChannel(id)

    fun getChannels(): List<RssChannel> = getAllChannels()

    fun hasChannels(): Boolean = hasEntries()

    /**
     * Ends the subscription with this push id: the channel keeps no push id. False when no stored
     * channel had it.
     */
    fun unsubscribe(pushId: String): Boolean {
        // The match is made in memory over all channels; only the first channel with an equal push
        // id is cleared.
        val channel = getAllChannels().firstOrNull { it.pushId == pushId } ?: return false
        clearPushId(channel.id)
        return true
    }

    fun getItems(channelId: String): List<RssItem> =
        query("SELECT * FROM item WHERE channelId = ? ORDER BY publishDate DESC", channelId) { readItems(it) }

    /**
     * EXISTS always yields one row holding 1 or 0; moveToFirst guards the read anyway.
     */
    fun hasEntries(): Boolean = query("SELECT EXISTS(SELECT id FROM channel LIMIT 1)") { it.moveToFirst() && it.getInt(0) != 0 }

    /**
     * The date the push message with this id was read, 0 if it was not or is not stored.
     */
    fun getReadDate(id: String): Long =
        query("SELECT visitDate FROM event WHERE id = ?", id) { if (it.moveToFirst()) it.getLong(0) else 0L }

    fun getEvents(channelId: String): List<RssEvent> =
        query("SELECT * FROM event WHERE channelId = ? ORDER BY receivedDate DESC", channelId) { readEvents(it) }

    fun setPushId(channelId: String, pushId: String) = write {
        it.execSQL("UPDATE channel SET pushId = ? WHERE id = ?", arrayOf(pushId, channelId))
    }

    /**
     * Without a push id the channel has no subscription, so its stored push messages go too.
     */
    fun clearPushId(channelId: String) = write {
        // Both statements share one transaction, so a channel never keeps its push messages after
        // losing its push id.
        it.execSQL("UPDATE channel SET pushId = '' WHERE id = ?", arrayOf(channelId))
        it.execSQL("DELETE FROM event WHERE channelId = ?", arrayOf(channelId))
    }

    /**
     * Forgets all subscriptions, e.g. after the user was removed from the push server.
     */
    fun refresh() = write {
        it.execSQL("UPDATE channel SET pushId = ''")
        it.execSQL("DELETE FROM event")
    }

    /**
     * Ids that match no stored channel are ignored, and channels not listed keep their current
     * hasSubscribed value.
     */
    fun setSubscribed(ids: List<String>) = write { database ->
        ids.forEach { database.execSQL("UPDATE channel SET hasSubscribed = 1 WHERE id = ?", arrayOf(it)) }
    }

    /**
     * Deletes the channels missing from ids, with their items and events.
     */
    fun deleteChannelsNotIn(ids: List<String>) = write { database ->
        val stored = ArrayList<String>()
        // The stored ids are collected first and the cursor is closed by use before any delete
        // runs. For example, stored a, b, c and ids [a, c] delete only b, with its items and
        // events.
        database.query("SELECT id FROM channel").use { while (it.moveToNext()) stored.add(it.getString(0)) }
        for (id in stored) {
            // A linear search of the list, so the cost grows with the number of stored channels
            // times the number of ids.
            if (id !in ids) {
                // The items and events of the channel are removed before the channel row itself.
                database.execSQL("DELETE FROM item WHERE channelId = ?", arrayOf(id))
                database.execSQL("DELETE FROM event WHERE channelId = ?", arrayOf(id))
                database.execSQL("DELETE FROM channel WHERE id = ?", arrayOf(id))
            }
        }
    }

    /**
     * Passing null sets the column to NULL, which readChannels treats as no icon data.
     */
    fun updateIcon(channelId: String, data: ByteArray?) = write {
        it.execSQL("UPDATE channel SET iconData = ? WHERE id = ?", arrayOf(data, channelId))
    }

    fun saveImage(itemId: String, data: ByteArray?) = write {
        it.execSQL("UPDATE item SET imageData = ? WHERE id = ?", arrayOf(data, itemId))
    }

    fun markItemRead(itemId: String, readDate: Long) = write {
        it.execSQL("UPDATE item SET readDate = ? WHERE id = ?", arrayOf(readDate, itemId))
    }

    /**
     * Marks all unread items and push messages of the channel as read at readDate.
     */
    fun markChannelRead(channelId: String?, readDate: Long) = write {
        // IS rather than = lets a null channelId match rows whose channelId is NULL; the readDate
        // = 0 condition keeps the first read date of items that were already read.
        it.execSQL("UPDATE item SET readDate = ? WHERE channelId IS ? AND readDate = 0", arrayOf(readDate, channelId))
        it.execSQL("UPDATE event SET visitDate = ? WHERE channelId IS ? AND visitDate = 0", arrayOf(readDate, channelId))
    }

    /**
     * Only changes to channel and item trigger a new value; getChannel reads no events.
     */
    fun observeChannel(channelId: String): Flow<ChannelItem?> =
        CoroutinesRoom.createFlow(db, false, arrayOf("channel", "item"), Callable { getChannel(channelId) })

    /**
     * All channels in list order with the number of their unread items.
     */
    fun observeAbos(): Flow<List<RssChannelWithUnreadCount>> =
        CoroutinesRoom.createFlow(db, false, arrayOf("channel", "item"), Callable {
            // Each emission runs one count query per channel on top of the channel query.
            getAllChannels().map { channel ->
                val unread = query("SELECT COUNT(*) FROM item WHERE channelId = ? AND readDate = 0", channel.id) {
                    if (it.moveToFirst()) it.getInt(0) else 0
                }
                RssChannelWithUnreadCount(channel, unread)
            }
        })

    fun observeChannelsWithEvents(): Flow<List<RssChannelWithEvents>> =
        CoroutinesRoom.createFlow(db, false, arrayOf("channel", "item", "event"), Callable {
            // Each channel costs two more queries, one for its items and one for its events, on
            // every emission.
            getAllChannels().map { RssChannelWithEvents(ChannelItem(it, getItems(it.id)), getEvents(it.id)) }
        })

    /*
     * Names under which the alarm and push screens observe all channels.
     */
    fun observeAll(): Flow<List<RssChannelWithUnreadCount>> = observeAbos()

    fun observeAllFlow(): Flow<List<RssChannelWithEvents>> = observeChannelsWithEvents()

    /**
     * The vararg array is handed to SimpleSQLiteQuery as bind arguments; use closes the cursor
     * even when read throws.
     */
    private fun <T> query(sql: String, vararg args: Any?, read: (Cursor) -> T): T =
        db.query(SimpleSQLiteQuery(sql, args)).use(read)

    private fun write(block: (androidx.sqlite.db.SupportSQLiteDatabase) -> Unit) {
        // If block throws, runInTransaction ends the transaction without marking it successful, so
        // none of its statements are kept.
        db.runInTransaction { block(db.openHelper.writableDatabase) }
    }

    private fun readChannels(cursor: Cursor): List<RssChannel> {
        val list = ArrayList<RssChannel>()
        while (cursor.moveToNext()) {
            // The icon is null only when all three icon columns are null; for example, a channel
            // with only iconData stored gets an ImageData with both URLs null.
            val iconUrl = cursor.string("iconUrl")
            val customUrl = cursor.string("iconCustomUrl")
            val iconData = cursor.getBlob(cursor.getColumnIndexOrThrow("iconData"))
            list.add(RssChannel(
                id = cursor.string("id") ?: "",
                name = cursor.string("name") ?: "",
                url = cursor.string("url") ?: "",
                link = cursor.string("link"),
                subscribable = cursor.long("subscribable") != 0L,
                automaticDisplay = cursor.long("automaticDisplay") != 0L,
                description = cursor.string("description"),
                publishDate = cursor.long("publishDate"),
                listPosition = cursor.long("listPosition").toInt(),
                icon = if (iconUrl == null && customUrl == null && iconData == null) null else ImageData(iconUrl, customUrl, iconData),
                pushId = cursor.string("pushId") ?: "",
                autoSubscribed = cursor.long("autoSubscribed") != 0L,
                hasSubscribed = cursor.long("hasSubscribed") != 0L
            ))
        }
        return list
    }

    private fun readItems(cursor: Cursor): List<RssItem> {
        val list = ArrayList<RssItem>()
        while (cursor.moveToNext()) {
            val imageUrl = cursor.string("imageUrl")
            // Items have no custom URL, so the ImageData of an item is built with null in that
            // place.
            val imageData = cursor.getBlob(cursor.getColumnIndexOrThrow("imageData"))
            list.add(RssItem(
                id = cursor.string("id") ?: "",
                channelId = cursor.string("channelId") ?: "",
                title = cursor.string("title"),
                description = cursor.string("description"),
                link = cursor.string("link"),
                category = cursor.string("category"),
                publishDate = cursor.long("publishDate"),
                readDate = cursor.long("readDate"),
                image = if (imageUrl == null && imageData == null) null else ImageData(imageUrl, null, imageData)
            ))
        }
        return list
    }

    private fun readEvents(cursor: Cursor): List<RssEvent> {
        val list = ArrayList<RssEvent>()
        while (cursor.moveToNext()) {
            // The arguments are positional, so they must follow the RssEvent constructor order:
            // id, message, received, relevant and visit dates, pushId, channelId.
            list.add(RssEvent(
                cursor.string("id") ?: "",
                cursor.string("message"),
                cursor.long("receivedDate"),
                cursor.long("relevantDate"),
                cursor.long("visitDate"),
                cursor.string("pushId"),
                cursor.string("channelId")
            ))
        }
        return list
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is missing from the
     * result.
     */
    private fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))

    private fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

    private fun channelValues(channel: RssChannel) = ContentValues().apply {
        put("id", channel.id)
        put("name", channel.name)
        put("url", channel.url)
        put("link", channel.link)
        // Boolean values are written through ContentValues, and SQLite stores them as integers
        // that readChannels compares with 0.
        put("subscribable", channel.subscribable)
        put("automaticDisplay", channel.automaticDisplay)
        put("description", channel.description)
        put("publishDate", channel.publishDate)
        put("listPosition", channel.listPosition)
        // With no icon, all three icon columns are written as NULL, which readChannels reads back
        // as a null icon.
        put("iconUrl", channel.icon?.url)
        put("iconCustomUrl", channel.icon?.customImageUrl)
        put("iconData", channel.icon?.data)
        put("pushId", channel.pushId)
        put("autoSubscribed", channel.autoSubscribed)
        put("hasSubscribed", channel.hasSubscribed)
    }

    private fun itemValues(item: RssItem) = ContentValues().apply {
        put("id", item.id)
        put("channelId", item.channelId)
        put("title", item.title)
        put("description", item.description)
        put("link", item.link)
        put("category", item.category)
        put("publishDate", item.publishDate)
        put("readDate", item.readDate)
        // Only the URL and the data of the image are stored; the item table has no column for a
        // custom URL.
        put("imageUrl", item.image?.url)
        put("imageData", item.image?.data)
    }

    private fun eventValues(event: RssEvent) = ContentValues().apply {
        // Its values mirror the columns that readEvents reads back, so a saved event can be read
        // back with the same fields.
        put("id", event.id)
        put("message", event.message)
        put("receivedDate", event.receivedDate)
        put("relevantDate", event.relevantDate)
        put("visitDate", event.visitDate)
        put("pushId", event.pushId)
        put("channelId", event.channelId)
    }
}
