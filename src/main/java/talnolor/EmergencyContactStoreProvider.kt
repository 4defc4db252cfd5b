package talnolor

import android.content.Context

/** Gives the one emergency contact store of the app. */
object EmergencyContactStoreProvider {
    @Volatile
    private var store: EmergencyContactStore? = null

    @JvmStatic
    fun getStore(context: Context): EmergencyContactStore =
        store ?: synchronized(this) { store ?: EmergencyContactStore(context).also { store = it } }
}
