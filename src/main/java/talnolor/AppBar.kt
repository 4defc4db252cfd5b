package talnolor

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * The app bar of an activity: its toolbar, which is the activity's action bar.
 */
class AppBar(val activity: AppCompatActivity, val toolbar: Toolbar) {

    fun getElevation(): Float = toolbar.elevation

    fun setElevation(elevation: Float) {
        toolbar.elevation = elevation
    }

    /**
     * Shows the back (up) button in place of the menu button.
     */
    fun setBackButtonVisible(visible: Boolean) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(visible)
    }

    fun setBackButtonEnabled(enabled: Boolean) {
        setBackButtonVisible(enabled)
    }
}
