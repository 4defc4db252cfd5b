package talnolor

/**
 * The campaign (TRM) parameters collected on the current screen, e.g. the connection group the user
 * chose ("haf_con_cluster"); [updated] marks that they changed since the campaign service last read
 * them.
 */
object TempParamHolder {

    @JvmField
    val params = TempParams()

    @JvmField
    var updated = false

    class TempParams {
        private val values = LinkedHashMap<String, Any?>()

        fun setTempParam(key: String, value: Any?) {
            values[key] = value
        }
    }
}
