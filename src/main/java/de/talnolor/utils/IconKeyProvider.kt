package de.talnolor.utils

import android.content.Context
import de.talnolor.common.R

/**
 * Gives the offline kernel the app's product icon keys. The offline kernel here is a stand-in
 * without icons, so creating one only keeps the application context.
 */
class IconKeyProvider(context: Context) {
    val context: Context = context.applicationContext ?: context

    /**
     * The icon key of the product the kernel names: the name in lower case, as the haf_<key>
     * drawables are named, or the app's default product key for a blank name.
     */
    fun getProductIconName(productName: String): String =
        productName.trim().lowercase().ifEmpty { context.getString(R.string.haf_prodkey_default) }
}
