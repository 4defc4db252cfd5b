package de.talnolor.utils

import android.content.Context

import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.options.RequestOptionsUtils
import talnolor.RequestParams

/**
 * Describes the option values set on a connection request, e.g. below the options button or on
 * an interval subscription. Without params, or with no option set, the description is empty.
 */
class ConnectionOptionDescriptionProvider(
    private val context: Context?,
    private val params: RequestParams?
) : OptionDescriptionProvider {

    private var alwaysShowProducts = true

    /**
     * Whether the products option is described; when false it is left out of the description.
     */
    fun setAlwaysShowProducts(alwaysShowProducts: Boolean) {
        this.alwaysShowProducts = alwaysShowProducts
    }

    override fun getOptionsDescription(): String {
        val values = params?.optionValues ?: return ""
        // Sorted by key, so the same options always give the same text; an unticked option is
        // not described.
        return values.entries
            .filter { (alwaysShowProducts || it.key != PRODUCTS_KEY) && it.value != false }
            .sortedBy { it.key }
            .joinToString(", ") { describe(it.key, it.value) }
    }

    /**
     * The option named as the options screen names it: the products by their groups' names, an
     * option of the screen by its name (with its value unless it is ticked), any other by its key.
     */
    private fun describe(key: String, value: Any?): String {
        val context = context ?: return "$key: $value"
        if (key == PRODUCTS_KEY) {
            val mask = TalnolorProductsUtils.getProductSetAsInt(value?.toString())
            return ProductGroupResourceProvider(context, de.talnolor.spf.R.array.haf_prodgroups_default, mask).getGroupNames().joinToString(", ")
        }
        val definition = elements(RequestOptionsUtils.getUiDefinitions(context, de.talnolor.android.R.raw.haf_gui_connection_options))
            .firstOrNull { it.optionKey == key } ?: return "$key: $value"
        val name = RequestOptionsUtils.getOptionName(context, definition)
        return if (value == true) name else "$name: $value"
    }

    private fun elements(definition: OptionUiDefinition): List<OptionUiElement> = when (definition) {
        is OptionUiGroup -> definition.children.orEmpty().flatMap { elements(it) }
        is OptionUiElement -> listOf(definition)
        else -> emptyList()
    }

    private companion object {
        const val PRODUCTS_KEY = "products"
    }
}
