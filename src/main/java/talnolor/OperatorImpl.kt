package talnolor

/**
 * An operator read back from JSON: its name and its url, which is also its key (as in OperatorInfo).
 */
class OperatorImpl(private val operatorName: String?, private val url: String?) : Named {

    override fun getKey(): String? = url

    override fun getName(): String? = operatorName
}
