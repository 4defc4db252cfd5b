package talnolor

import androidx.activity.OnBackPressedCallback

/**
 * A back press callback whose work is done in [handleBack].
 */
abstract class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {

    abstract fun handleBack()

    override fun handleOnBackPressed() {
        handleBack()
    }
}
