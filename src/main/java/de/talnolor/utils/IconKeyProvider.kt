package de.talnolor.utils

import android.content.Context

/**
 * Gives the offline kernel the app's product icon keys. The offline kernel here is a stand-in
 * without icons, so creating one only keeps the application context.
 */
class IconKeyProvider(context: Context) {
    val context: Context = context.applicationContext ?: context
}
