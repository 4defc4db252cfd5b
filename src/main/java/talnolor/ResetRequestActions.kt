/*
 * Cancels the screen's pending validation, then starts a new search.
 */
package talnolor

class ResetRequestActions(
    private val screen: MapPlannerScreen
) : () -> Unit {
    override fun invoke() {
        screen.requestActions.cancelPendingValidation()
        screen.requestActions.search()
    }
}
