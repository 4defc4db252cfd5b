package de.talnolor.utils

import android.content.Context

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
        // Sorted by key, so the same options always give the same text.
        return values.entries
            .filter { alwaysShowProducts || it.key != PRODUCTS_KEY }
            .sortedBy { it.key }
            .joinToString(", ") { "${it.key}: ${it.value}" }
    }

    private companion object {
        const val PRODUCTS_KEY = "products"
    }
}
