package talnolor

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeyTemplates

/**
 * The encrypted preferences of androidx.security ([EncryptedSharedPreferences]) over the keysets
 * that [EncryptedPrefs] builds: keys are encrypted with [DeterministicAead], values with [Aead].
 */
class SecurePrefs(fileName: String, masterKeyAlias: String, sharedPreferences: SharedPreferences, valueAead: Aead, keyAead: DeterministicAead) :
    SharedPreferences by openEncrypted(fileName, masterKeyAlias, sharedPreferences, valueAead, keyAead) {

    enum class KeyScheme(private val templateName: String) {
        AES256_SIV("AES256_SIV");

        val template: KeyTemplate get() = KeyTemplates.get(templateName)
    }

    enum class ValueScheme(private val templateName: String) {
        AES256_GCM("AES256_GCM");

        val template: KeyTemplate get() = KeyTemplates.get(templateName)
    }
}

// The library opens these preferences only from its own create(), which builds the keysets itself.
private fun openEncrypted(fileName: String, masterKeyAlias: String, sharedPreferences: SharedPreferences, valueAead: Aead, keyAead: DeterministicAead): SharedPreferences {
    val constructor = EncryptedSharedPreferences::class.java.getDeclaredConstructor(String::class.java, String::class.java, SharedPreferences::class.java, Aead::class.java, DeterministicAead::class.java)
    constructor.isAccessible = true
    return constructor.newInstance(fileName, masterKeyAlias, sharedPreferences, valueAead, keyAead)
}
