/*
 * Opens the app's key-value and bitmap stores, all reached through the context held in
 * contextHolder. contextHolder must be assigned before any method runs, or the lateinit access
 * throws. Plain stores use preference files prefixed storage_, which clearStorageFiles finds and
 * deletes. The encrypted store is reset through the preferences named haf_enc_storage_ plus the
 * name.
 */
package talnolor

import android.content.Context
import android.util.Log
import java.io.File

object PreferencesStorage {

    lateinit var contextHolder: ContextHolder

    @JvmStatic
    fun createDefaultStorage(): Storage = ContextStorage(contextHolder.context)

    @JvmStatic
    fun openEncryptedStorage(locName: String): KeyValueStore {
        val context = contextHolder.context
        // If opening throws anything, the matching preferences are cleared and the open is tried
        // once more; a second failure goes to the caller.
        return try {
            EncryptedPrefs(context, locName)
        } catch (e: Throwable) {
            Log.e("EncryptedSharedPrefMapStorage", "SharedPreferences haf_enc_storage_$locName possibly corrupted - clear data")
            e.printStackTrace()
            context.getSharedPreferences("haf_enc_storage_$locName", Context.MODE_PRIVATE).edit().clear().apply()
            EncryptedPrefs(context, locName)
        }
    }

    // every character that is not a letter or digit is replaced by '_'
    @JvmStatic
    fun openPlainStorage(locName: String): KeyValueStore = PreferencesKeyValueStore(contextHolder.context.getSharedPreferences("storage_" + locName.map { if (it.isLetterOrDigit()) it else '_' }.joinToString(""), Context.MODE_PRIVATE))

    /**
     * The stored map of the given name; the same as [openPlainStorage].
     */
    @JvmStatic
    fun getMap(locName: String): KeyValueStore = openPlainStorage(locName)

    /**
     * Another alias that returns a plain store for the name, like getMap.
     */
    @JvmStatic
    fun getStore(locName: String): KeyValueStore = openPlainStorage(locName)

    @JvmStatic
    fun getStorage(locName: String): KeyValueStore = openPlainStorage(locName)

    @JvmStatic
    fun getBitmapStorage(): BitmapStorage = createDefaultStorage()

    @JvmStatic
    fun clearStorageFiles() {
        val context = contextHolder.context
        val prefsDir = File(context.filesDir.parentFile, "shared_prefs")
        // A null listing, such as a missing directory, makes the method return having done
        // nothing.
        val files = prefsDir.listFiles() ?: return
        for (file in files) {
            val fileName = file.name
            if (file.isFile && fileName.startsWith("storage_")) {
                if (fileName.endsWith(".xml")) {
                    // The preferences are cleared and committed synchronously before the file is
                    // deleted; for storage_abc.xml the preferences named storage_abc are cleared.
                    context.getSharedPreferences(fileName.substring(0, fileName.lastIndexOf('.')), Context.MODE_PRIVATE).edit().clear().commit()
                }
                // If any matching file cannot be deleted, the method throws and later files are
                // left unprocessed.
                if (!file.delete()) throw RuntimeException("unable to delete file")
            }
        }
    }
}
