/*
 * Builds a preferences store whose keys are encrypted with deterministic AES-SIV and whose values
 * use AES-GCM, with both keysets wrapped by an AES-256 master key in the Android keystore. The
 * companion creates that key, registers the Tink primitives and loads both keysets before the
 * store exists. Reads try the encrypted store first and fall back to a plain store for the same
 * module only on null.
 */
package talnolor

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.MasterKeys
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.daead.AesSivKeyManager
import com.google.crypto.tink.daead.DeterministicAeadWrapper
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.security.KeyStore
import java.util.Arrays
import javax.crypto.KeyGenerator

class EncryptedPrefs(context: Context, module: String) :
    UserSettings(createSecurePrefs(context, module)) {

    /**
     * Plain store opened under the same module name and consulted only when the encrypted store
     * has no value for a key.
     */
    private val legacyStore: KeyValueStore = PreferencesStorage.openPlainStorage(module)

    /**
     * Returns the encrypted value if present, else the plain value, else null; a key present in
     * both stores yields the encrypted one.
     */
    override fun getString(key: String): String? {
        val secretValue = prefs.getString(key, null)
        if (secretValue != null) {
            return secretValue
        } else {
            val legacyValue = legacyStore.getString(key)
            if (legacyValue != null) {
                return legacyValue
            }
        }
        return null
    }

    override fun getBytes(key: String): ByteArray? {
        var bytes: ByteArray? = super.getBytes(key)
        if (bytes == null) {
            // The fallback works only when the plain store is a UserSettings; for any other store
            // type this yields null.
            bytes = (legacyStore as? UserSettings)?.getBytes(key)
            if (bytes != null) {
                return bytes
            }
        }
        return bytes
    }

    companion object {

        private fun createSecurePrefs(context: Context, moduleName: String): SecurePrefs {
            val prefsName = "haf_enc_storage_$moduleName"
            val masterKeyAlias = createKeyIfNotExists(MasterKeys.AES256_GCM_SPEC)
            val keyScheme = SecurePrefs.KeyScheme.AES256_SIV
            val valueScheme = SecurePrefs.ValueScheme.AES256_GCM
            // The Tink key managers and wrappers must be registered before the keysets below are
            // loaded and turned into primitives.
            AesSivKeyManager.register(true)
            DeterministicAeadWrapper.register()
            AeadConfig.register()
            // Both keysets are kept under fixed entry names inside the same preferences file that
            // later holds the encrypted data.
            val aead = createDeterministicAeadHandle(context, "__androidx_security_crypto_encrypted_prefs_key_keyset__", prefsName, masterKeyAlias, keyScheme)
            val gcm = createContentsGcmHandle(context, "__androidx_security_crypto_encrypted_prefs_value_keyset__", prefsName, masterKeyAlias, valueScheme)
            val sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            return SecurePrefs(prefsName, masterKeyAlias, sharedPreferences, gcm, aead)
        }

        /**
         * Checks that the spec describes a 256-bit GCM, NoPadding key for encryption and
         * decryption, creates it in the keystore only if its alias is absent, and returns that
         * alias.
         */
        private fun createKeyIfNotExists(spec: KeyGenParameterSpec): String {
            val keySize = spec.getKeySize()
            if (keySize != 256) {
                throw java.lang.IllegalArgumentException("invalid key size, want 256 bits got $keySize bits")
            }
            val blockModes = spec.blockModes
            if (!Arrays.equals(blockModes, arrayOf("GCM"))) {
                throw java.lang.IllegalArgumentException("invalid block mode, want GCM got ${Arrays.toString(blockModes)}")
            }
            val purposes = spec.purposes
            if (purposes != 3) {
                throw java.lang.IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got $purposes")
            }
            val encryptionPaddings = spec.encryptionPaddings
            if (!Arrays.equals(encryptionPaddings, arrayOf("NoPadding"))) {
                throw java.lang.IllegalArgumentException("invalid padding mode, want NoPadding got ${Arrays.toString(encryptionPaddings)}")
            }
            // A key that needs user authentication must stay valid for at least one second
            // afterwards; a validity of 0 or less is rejected.
            if (spec.isUserAuthenticationRequired() && spec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw java.lang.IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)")
            }
            val masterKeyAlias = spec.getKeystoreAlias()
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val containsAlias = keyStore.containsAlias(masterKeyAlias)
            // An existing key is reused, so building the store again can still decrypt values
            // written earlier.
            if (!containsAlias) {
                val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                keyGenerator.init(spec)
                keyGenerator.generateKey()
            }
            return spec.getKeystoreAlias()
        }

        /**
         * Loads or creates the key-name keyset, wrapped by the keystore master key, and returns
         * its deterministic AEAD; equal plaintext keys encrypt to equal ciphertexts, so a lookup
         * by key finds its entry.
         */
        private fun createDeterministicAeadHandle(context: Context, keysetName: String, prefFileName: String, masterKeyAlias: String, keyScheme: SecurePrefs.KeyScheme): DeterministicAead {
            val builder = AndroidKeysetManager.Builder()
            builder.withKeyTemplate(keyScheme.template)
            builder.withSharedPref(context, keysetName, prefFileName)
            val masterKeyUri = "android-keystore://$masterKeyAlias"
            if (!masterKeyUri.startsWith("android-keystore://")) {
                throw IllegalArgumentException("key URI must start with android-keystore://")
            }
            builder.withMasterKeyUri(masterKeyUri)
            val keysetManager = builder.build()
            val keysetHandle = synchronized(keysetManager) { keysetManager.keysetHandle }
            val primitive: DeterministicAead = keysetHandle.getPrimitive(DeterministicAead::class.java)
            return primitive
        }

        /**
         * Same steps as for the key keyset, but with the value template and a randomized AEAD,
         * which is used to encrypt stored values.
         */
        private fun createContentsGcmHandle(context: Context, keysetName: String, prefFileName: String, masterKeyAlias: String, valueScheme: SecurePrefs.ValueScheme): Aead {
            val builder = AndroidKeysetManager.Builder()
            builder.withKeyTemplate(valueScheme.template)
            builder.withSharedPref(context, keysetName, prefFileName)
            val masterKeyUri = "android-keystore://$masterKeyAlias"
            if (!masterKeyUri.startsWith("android-keystore://")) {
                throw IllegalArgumentException("key URI must start with android-keystore://")
            }
            builder.withMasterKeyUri(masterKeyUri)
            val keysetManager = builder.build()
            val keysetHandle = synchronized(keysetManager) { keysetManager.keysetHandle }
            val primitive: Aead = keysetHandle.getPrimitive(Aead::class.java)
            return primitive
        }
    }

}
