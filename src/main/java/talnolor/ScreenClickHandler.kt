package talnolor

import android.view.View

/**
 * Click listener shared by screens; [kind] selects the action run on [screen].
 * Kind 6: the location button of a take-me-there onboarding page chooses the location.
 * Kind 17: the details button of the push message list opens the subscription's connections.
 */
class ScreenClickHandler(private val screen: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // The location button of a take-me-there onboarding page.
            6 -> (screen as TakeMeThereOnboardingPage).pageController.showLocationSelection()
            17 -> {
                val aboScreen = screen as PushAboScreen
                aboScreen.navigator.openDetails(aboScreen.requireActivity(), aboScreen.screenNavigation())
            }
        }
    }
}
