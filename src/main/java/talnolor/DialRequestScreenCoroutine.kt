/*
 * Runs request validation for the dial request screen inside the caller's coroutine scope, and
 * shows a loading view only if validation takes longer than 300 ms. When the first validation
 * result carries a value, it saves the view model's current request parameters and pushes the
 * overview screen. It then cancels the delayed show and hides the loading view. execute is an
 * extension on CoroutineScope, so it needs a scope receiver.
 */
package talnolor

import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class DialRequestScreenCoroutine(
    private val screen: DialRequestFragment,
    private val requestParams: ConnectionRequestParams,
    private val loadingView: View?
) {
    suspend fun CoroutineScope.execute() {
        // The child job runs concurrently with validation, so a quick result can finish before the
        // delay ends.
        val job = launch {
            // show the loading view only after a short delay
            delay(300L)
            if (loadingView != null) {
                ViewUtils.setVisible(loadingView, true)
            }
        }

        val validationFlow = requestValidationFlow(
            screen.requireActivity(),
            false,
            screen,
            screen.provideTalnolorViewNavigation(),
            screen,
            requestParams,
        )

        // Only the first emission is taken. An empty flow gives null and skips navigation.
        val result = validationFlow.firstOrNull()

        if (result?.getOrNull() != null) {
            val viewModel = screen.viewModel
            // Parameters are saved only if the params value is not null at this point.
            viewModel.connectionFlow.params.value?.let(viewModel.connectionRepository::saveRequestParams)

            val overviewScreen = KidsAppOverviewScreen()
            val viewNavigation = screen.provideTalnolorViewNavigation() as ScreenNavigation
            viewNavigation.showScreen(overviewScreen, ScreenNavigation.FLAG_PUSH)
        }

        // Make sure the delayed loading view is not shown after it was hidden
        job.cancelAndJoin()
        if (loadingView != null) {
            ViewUtils.setVisible(loadingView, false)
        }
    }
}
