package talnolor

import android.view.ViewGroup

/**
 * The details of one journey. Its content sits in [contentContainer]; an error closes the screen
 * through [handleBackAction].
 */
open class JourneyDetailFragment : TalnolorScreen() {
    var contentContainer: ViewGroup? = null
}
