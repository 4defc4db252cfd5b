package talnolor

/**
 * Runs after the smart review dialog closed: the prompt is recorded with [manager], so it is not
 * shown again too soon.
 */
class ReviewTask(val manager: SmartReviewManager, val kind: Int) : Runnable {
    override fun run() {
        manager.recordFeedbackPrompt()
    }
}
