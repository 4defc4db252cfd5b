package haf

import androidx.activity.OnBackPressedCallback

/**
 * The host's back handling: back goes one screen back in the screen navigation; where there is
 * nowhere to go back to, the activity finishes.
 */
class ContentVisibilityCallback(val host: ConnectionListScreen, enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        val navigation = host.navigation
        if (navigation == null || !navigation.goBack()) {
            host.finish()
        }
    }
}
