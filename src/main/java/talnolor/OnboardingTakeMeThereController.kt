package talnolor

import android.content.Context

/**
 * The take-me-there editor of an onboarding page ([TakeMeThereOnboardingPage]): closing the
 * editor, after saving or without changes, goes on with the onboarding (the page's
 * onFinished callback) instead of leaving the screen.
 */
class OnboardingTakeMeThereController(
    private val page: TakeMeThereOnboardingPage,
    context: Context,
    viewHost: TalnolorViewHost,
    viewModel: TakeMeThereViewModel,
    screen: TalnolorScreen,
    key: String?
) : TakeMeThereEditController(context, viewHost, viewModel, screen, key) {

    override fun close() {
        page.onFinished?.run()
    }

    /** Leaves the page without saving. */
    fun closeEditor() = close()

    /** Saves the item (see [save]: a failed save still closes), then leaves the page. */
    fun saveSafely() = save()
}
