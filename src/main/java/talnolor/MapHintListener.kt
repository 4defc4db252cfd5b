package talnolor

/**
 * Shows and hides the hint a [QueueConsumer] works on.
 */
interface MapHintListener {
    fun showHint(text: String?)

    fun hideHint()
}
