package de.talnolor.tariff.filters.config

import com.google.gson.annotations.SerializedName

/**
 * One filter of the tariff screen: it selects one of its options (the values tariffs carry under
 * its category, e.g. TRAVELLER "1"), shown as a selection dialog or as a switch. A persistent
 * filter keeps its selection for the next search.
 */
class TariffFilter(
    val name: String = "",
    val category: String = "",
    val options: List<String> = ArrayList(),
    val appearance: Appearance = Appearance.SELECTION,
    @SerializedName("persistent")
    val isPersistent: Boolean = false
) {
    /**
     * The values the options select, in option order.
     */
    val values: List<String>
        get() = options

    enum class Appearance {
        SELECTION,
        SWITCH
    }
}
