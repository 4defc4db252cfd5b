package talnolor

import de.talnolor.app.MainConfig

/**
 * The HCI interface settings of the app's configuration: how requests are authenticated
 * (HCI_AUTH_TYPE: 0 none, 2 checksum over the JSON and salt, 3 mic and mac), the salt
 * (HCI_AUTH_SALT) and the interface extension (HCI_EXT).
 */
object HciSettings {
    @JvmStatic
    fun getAuthType(): Int = MainConfig.instance.config.getInt("HCI_AUTH_TYPE", 0)

    @JvmStatic
    fun getSalt(): String? = MainConfig.instance.config.getString("HCI_AUTH_SALT", null)

    @JvmStatic
    fun getExtension(): String? = MainConfig.instance.config.getString("HCI_EXT", null)
}
