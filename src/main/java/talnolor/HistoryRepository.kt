package talnolor

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import java.util.UUID

/**
 * A history list: its entries in memory, newest first, loaded from and saved to an optional
 * [EntryStorage]. [liveItems] follows every change.
 */
open class HistoryRepository<T>(private val storage: EntryStorage<T>? = null) {

    protected val entries = mutableListOf<HistoryEntry<T>>()

    val liveItems: MutableLiveData<List<HistoryEntry<T>>> = MutableLiveData(emptyList())

    open fun getItems(): List<HistoryEntry<T>> = synchronized(entries) { entries.toList() }

    /** Reads all entries again from the storage. */
    open fun reload() {
        if (storage != null) {
            val loaded = storage.keys.mapNotNull { storage.load(it) }.sortedByDescending { it.timestamp }
            synchronized(entries) {
                entries.clear()
                entries.addAll(loaded)
            }
        }
        publish()
    }

    /**
     * Adds the entry, or replaces the one with its key; an entry without key gets a new one. The
     * entry goes first and is stamped now, so it stays first after a reload.
     */
    open fun put(item: HistoryEntry<T>) {
        val entry: HistoryEntry<T> = if (item.key == null) KeyedData(UUID.randomUUID().toString(), item.data).also {
            it.valid = item.isValid
            it.timestamp = System.currentTimeMillis()
        } else item.also { (it as? KeyedData<*>)?.timestamp = System.currentTimeMillis() }
        synchronized(entries) {
            entries.removeAll { it.key == entry.key }
            entries.add(0, entry)
        }
        storage?.save(entry)
        publish()
    }

    open fun remove(key: String) {
        synchronized(entries) { entries.removeAll { it.key == key } }
        storage?.delete(key)
        publish()
    }

    /** The entry holding this data (of a connection request: the same search), null when there is none. */
    open fun find(data: T?): HistoryEntry<T>? = getItems().firstOrNull { it.data == data || data is RequestParams && data.matches(it.data as? RequestParams, 0) }

    protected fun publish() {
        val items = getItems()
        if (Looper.myLooper() == Looper.getMainLooper()) liveItems.value = items else liveItems.postValue(items)
    }
}
