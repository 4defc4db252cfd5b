package de.talnolor.app.menu

import android.content.res.Configuration
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import de.talnolor.android.R
import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * Puts the menu of the provider into the activity's drawer layout (`R.id.drawer_layout`) and
 * couples the drawer with the action bar's home button.
 */
class NavigationDrawerManager(
    val hostActivity: AppCompatActivity,
    val navigation: ScreenNavigation?,
    val menuProvider: NavigationMenuProvider?
) {
    val drawerLayout: DrawerLayout = hostActivity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
    val menuView: View? = menuProvider?.getNavigationMenu(hostActivity, drawerLayout)

    // No content descriptions: 0 leaves the home button's description to the action bar.
    val drawerToggle = ActionBarDrawerToggle(hostActivity, drawerLayout, 0, 0)

    init {
        menuView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            val width = (DRAWER_WIDTH_DP * hostActivity.resources.displayMetrics.density).toInt()
            view.setBackgroundColor(hostActivity.resources.getColor(android.R.color.white, hostActivity.theme))
            drawerLayout.addView(view, DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        }
        (menuProvider as? TalnolorDrawerProvider)?.selectionListener = { closeDrawer() }
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    val isDrawerOpen: Boolean
        get() = drawerLayout.isDrawerOpen(Gravity.START)

    /**
     * Whether the drawer is switched off; deeper screens then get a back button instead.
     */
    var isDrawerDisabled = false
        private set

    /**
     * Whether the drawer can be swiped open while its button is off.
     */
    var swipeWhenDisabled = true
        private set

    fun setSwipeWhenDisabled(swipe: Boolean) {
        swipeWhenDisabled = swipe
        setDrawerEnabled(!isDrawerDisabled)
    }

    /**
     * Switches the drawer's button, and its swipe unless [swipeWhenDisabled], on or off; while
     * off, the home button goes back.
     */
    fun setDrawerEnabled(enabled: Boolean) {
        isDrawerDisabled = !enabled
        drawerToggle.isDrawerIndicatorEnabled = enabled
        drawerLayout.setDrawerLockMode(
            if (enabled || swipeWhenDisabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
        hostActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START)
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean = drawerToggle.onOptionsItemSelected(item)

    fun onConfigurationChanged(newConfig: Configuration) {
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Brings the home button and the selected entry in line with the shown stack.
     */
    fun forceUpdate() {
        drawerToggle.syncState()
        setActiveItem(navigation?.currentStack?.tag)
    }

    fun setActiveItem(tag: String?) {
        menuProvider?.onItemSelected(hostActivity, tag)
    }

    /**
     * Shows the title in the action bar; null clears it.
     */
    fun setTitle(title: CharSequence?) {
        hostActivity.supportActionBar?.title = title
    }

    companion object {
        const val DRAWER_WIDTH_DP = 300
    }
}
