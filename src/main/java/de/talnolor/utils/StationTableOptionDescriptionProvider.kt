package de.talnolor.utils

import android.content.Context

import talnolor.StationTableParams
import talnolor.AbstractRequestParams

/**
 * Describes the option values set on a station table request (its direction filter and the
 * options of its option screen), e.g. below the options button. Without params, or with no option
 * set, the description is empty.
 */
class StationTableOptionDescriptionProvider(
    private val context: Context?,
    private val params: AbstractRequestParams?
) : OptionDescriptionProvider {

    private var alwaysShowProducts = true

    /**
     * Whether the products option is described; when false it is left out of the description.
     */
    fun setAlwaysShowProducts(alwaysShowProducts: Boolean) {
        this.alwaysShowProducts = alwaysShowProducts
    }

    /** The described options as "name: value", sorted by name so the same options give the same text. */
    private fun describedOptions(): List<String> {
        val options = ArrayList<String>()
        val directions = (params as? StationTableParams)?.directions
        if (!directions.isNullOrEmpty()) {
            options.add("$DIRECTION_KEY: " + directions.joinToString(", ") { it.name.orEmpty() })
        }
        params?.optionValues?.entries
            ?.filter { alwaysShowProducts || it.key != PRODUCTS_KEY }
            ?.sortedBy { it.key }
            ?.forEach { options.add("${it.key}: ${it.value}") }
        return options
    }

    override fun getOptionsDescription(): String = describedOptions().joinToString(", ")

    override fun getChangedOptionCount(): Int = describedOptions().size

    private companion object {
        const val PRODUCTS_KEY = "products"
        const val DIRECTION_KEY = "direction"
    }
}
