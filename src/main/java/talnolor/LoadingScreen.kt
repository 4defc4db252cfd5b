package talnolor

import android.view.View

/**
 * A screen that shows a progress indicator over [contentView] while it loads.
 */
open class LoadingScreen : TalnolorScreen() {

    lateinit var contentView: View
    var progressView: View? = null

    fun setLoading(loading: Boolean) {
        progressView?.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
