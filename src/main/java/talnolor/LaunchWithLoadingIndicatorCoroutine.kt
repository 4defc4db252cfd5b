/*
 * Holds the view model's session flag true while a suspending block runs, clearing it even on
 * failure or cancellation.
 */
package talnolor

suspend fun launchWithLoadingIndicator(viewModel: BookingDetailsViewModel, block: suspend () -> Unit) {
    viewModel.sessionActive.value = true
    try {
        block()
    } finally {
        viewModel.sessionActive.value = false
    }
}
