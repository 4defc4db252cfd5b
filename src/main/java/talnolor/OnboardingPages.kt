package talnolor

/**
 * Names of the take-me-there pages of the kids onboarding ([TakeMeThereOnboardingPage]): page 1
 * edits the home target, every other page a favorite target.
 */
object OnboardingPages {

    /** The page's name, used in its result keys. */
    @JvmStatic
    fun pageName(pageIndex: Int): String = if (pageIndex == 1) "Home" else "Favorite$pageIndex"

    /** The key of the page's view model in the activity's view model store. */
    @JvmStatic
    fun viewModelKey(pageIndex: Int): String = "TakeMeThereOnboardingPage.viewModel." + pageName(pageIndex)
}
