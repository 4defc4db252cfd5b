package de.talnolor.utils

/** Conversion of product sets (bits of the product classes) between number and text form. */
object TalnolorProductsUtils {
    /** The product bits as text, e.g. 1023 gives "1023". */
    @JvmStatic
    fun getProductSetAsString(productBits: Int): String = productBits.toString()

    /** The product bits of a product set text; 0 (no selection) for none or an unreadable text. */
    @JvmStatic
    fun getProductSetAsInt(productSet: String?): Int = productSet?.trim()?.toIntOrNull() ?: 0
}
