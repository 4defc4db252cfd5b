package talnolor

import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tariff.filters.config.TariffFilterConfig

/**
 * The selected value of each filter category of a [TariffFilterConfig]. A persistent filter
 * starts with the value stored for it, any other with its first option.
 */
class TariffSelectionState(config: TariffFilterConfig) {

    /**
     * Stores the selections of persistent filters, keyed by category.
     */
    class Storage {
        private val store: KeyValueStore by lazy { PreferencesStorage.openPlainStorage("tariff_filters") }

        fun save(category: String, value: String) = store.put(category, value)

        fun load(category: String): String? = store.get(category)
    }

    val storage = Storage()

    /**
     * Selected value per category.
     */
    @JvmField
    val selections: MutableMap<String, String> = HashMap()

    val selectedValues: MutableMap<String, String>
        get() = selections

    init {
        for (filter in config.rows.flatten()) {
            val initial = (if (filter.isPersistent) storage.load(filter.category) else null) ?: filter.values.firstOrNull()
            if (initial != null) {
                selections[filter.category] = initial
            }
        }
    }

    /**
     * The index of the filter's selected value among its values, 0 if none is selected.
     */
    fun selectedIndex(filter: TariffFilter): Int = filter.values.indexOf(selections[filter.category]).coerceAtLeast(0)
}
