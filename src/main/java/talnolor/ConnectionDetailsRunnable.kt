/*
 * Runs one of three actions on a connection details screen, chosen by the id given at
 * construction. The map branch detaches and removes the map child fragment, shows the details
 * container with a fade-in, updates the navigation banner and marks the screen as animating. The
 * push branch opens the interval push screen only while the fragment is added. The remaining
 * branch deletes the stored reminder for the current connection through the subscription view
 * model and then redraws the screen.
 */
package talnolor

import android.view.View
import android.view.animation.AnimationUtils
import de.talnolor.android.R
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.ViewUtils

/**
 * id selects the action: 0 hides the map and fades the details back in, 1 opens the interval push
 * screen (its result comes back as connDetailSubscriptionComplete), and any other value (the menu entry that deletes reminders) deletes the reminder for the current connection.
 */
class ConnectionDetailsRunnable(val screen: ConnectionDetailsScreen, val id: Int) : Runnable {

    override fun run() {
        when (id) {
            // isAnimating is set to true at the end of this branch, so repeated runs are ignored
            // until something clears the flag.
            0 -> if (!screen.isAnimating) {
                // The map is detached as a sub-view before its fragment is removed, so the screen
                // stops tracking it before the transaction runs.
                screen.mapScreen?.let { screen.detachSubView(it) }
                screen.childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.haf_fade_in, R.anim.haf_fade_out)
                    .remove(screen.mapScreen!!)
                    .commit()
                if (screen.detailsContainer != null) {
                    // The container is made visible before the fade-in starts, because an
                    // animation on a hidden view shows nothing.
                    screen.detailsContainer!!.visibility = View.VISIBLE
                    val showRepaintAnimation = AnimationUtils.loadAnimation(
                        screen.context, R.anim.haf_fade_in
                    )
                    // ShowListAnimationListener receives the callbacks of this fade-in.
                    showRepaintAnimation.setAnimationListener(screen.ShowListAnimationListener())
                    screen.detailsContainer!!.startAnimation(showRepaintAnimation)
                    // the view for this animation is always null here
                    if (ViewUtils.isVisible(null)) {
                        val goneRepaintAnimation = AnimationUtils.loadAnimation(
                            screen.context,
                            R.anim.haf_fade_in
                        )
                        goneRepaintAnimation.setAnimationListener(screen.VisibilityAnimationListener(true))
                        throw NullPointerException()
                    }
                }
                // The banner is updated after the details are back, so it matches the screen
                // without the map.
                ScreenUtils.updateNavigationBanner(screen.requireActivity(), screen.supportsNavigationBanner())
                screen.isAnimating = true
            }

            // showScreen is reached only while the fragment is attached; otherwise the press does
            // nothing.
            1 -> if (screen.isAdded) {
                (screen.provideTalnolorViewNavigation() as ScreenNavigation).showScreen(
                    PushIntervalFragment.newInstance(
                        screen.viewModelScope,
                        "connDetailSubscriptionComplete"
                    ), ScreenNavigation.FLAG_PUSH
                )
            }

            else -> {
                // getAlert returns null when no reminder is stored for this connection;
                // deleteReminder still runs in that case.
                val reminder =
                    RemindersStorage.getInstance(screen.requireContext()).getAlert(screen.getConnection())
                if (reminder != null) {
                    screen.subscriptionViewModel.setAlert(reminder, false)
                }
                screen.subscriptionViewModel.deleteReminder()
                // The view is refreshed after the deletion so it no longer shows the reminder.
                screen.refreshView()
            }
        }
    }


}
