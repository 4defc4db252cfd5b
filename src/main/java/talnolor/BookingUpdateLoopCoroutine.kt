/*
 * Launches update polling and, only when the view model reports support, elapsed-time ticking.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.updateLoop(viewModel: BookingDetailsViewModel) {
    launch { viewModel.pollUpdates() }
    if (viewModel.isSupported) {
        launch { viewModel.tickElapsed() }
    }
}
