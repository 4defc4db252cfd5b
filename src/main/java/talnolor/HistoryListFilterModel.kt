package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location

/**
 * The filter of a history list: with a [productFilterLevel] other than 0 only the locations
 * served by one of its product classes are shown (entries without products, or of other data,
 * always are).
 */
class HistoryListFilterModel {

    /** Bit mask of product classes; 0 shows every entry. */
    val productFilterLevel = MutableLiveData(0)

    fun filter(entries: List<HistoryEntry<*>>?): List<HistoryEntry<*>>? {
        val level = productFilterLevel.value ?: 0
        if (entries == null || level == 0) return entries
        return entries.filter { entry ->
            val products = (entry.data as? Location)?.getProducts()
            products.isNullOrEmpty() || products.any { it.productClass and level != 0 }
        }
    }
}
