package talnolor

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Base of the app's activities; startup tasks keep a reference to it.
 */
abstract class DialogActivityRef : AppCompatActivity() {

    /**
     * @return the app bar, once the layout with the toolbar (`R.id.toolbar`) is set, else null
     */
    open fun getAppBar(): AppBar? =
        findViewById<Toolbar>(de.talnolor.spf.R.id.toolbar)?.let { AppBar(this, it) }

    fun getToolbar(): AppBar? = getAppBar()
}
