/*
 * Lets one listener class serve many views, with kind choosing which branch runs on click. Each
 * branch casts target to the type that kind expects, so a mismatched pair throws
 * ClassCastException only when the view is clicked. Most branches hand off to a screen or view
 * (more results, location search, permission settings, a plain Runnable). The login branch
 * validates input before starting a background login. The journey branch builds a stop-picker
 * dialog.
 */
package talnolor

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import com.google.android.material.bottomsheet.BottomSheetDialog

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.TalnolorTextUtils

/**
 * Shared click listener; [kind] selects the action performed on [target].
 */
class DispatchingClickListener2(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kinds not listed here fall through to the else branch, so every other value is
            // treated as a search button.
            2 -> {
                val moduleView = target as HomeModuleCustomerLinkView
                moduleView.onModuleClicked()
            }
            3 -> {
                val searchView = target as HomeModuleSimpleSearchView
                AppUtils.openSystemPermissionSettingsForApp(searchView.context)
            }
            6 -> {
                val screen = target as StationTableResultScreen
                Webbug.trackEvent("stationboard-overview-more-pressed")
                val viewModel = screen.stationTableResult
                if (viewModel != null) {
                    viewModel.loadMore()
                }
                // The flag is set even when there is no view model and nothing was loaded.
                screen.moreRequested = true
            }
            8 -> (target as DefaultMapContent).locationSearchLauncher.launch(LocationSearchConfiguration(), null)
            15 -> {
                val screen = target as LoginScreen
                val username = TalnolorTextUtils.nullToEmpty(screen.usernameInput.text).toString()
                val password = TalnolorTextUtils.nullToEmpty(screen.passwordInput.text).toString()
                // The keyboard is hidden before validation, so it closes whether or not the input
                // passes.
                val currentFocus = screen.requireActivity().currentFocus
                if (currentFocus != null) {
                    AppUtils.hideKeyboard(screen.requireContext(), currentFocus)
                }
                var valid = false
                // Only one error is shown per click, and the password is checked only after the
                // username passes. For example, with both fields empty only the username error is
                // set. A missing layout leaves the error unshown, but the login still does not
                // start.
                if (TextUtils.isEmpty(username)) {
                    val layout = screen.usernameLayout
                    if (layout != null) {
                        layout.error = screen.getString(R.string.haf_error_username_empty)
                    }
                } else if (TextUtils.isEmpty(password)) {
                    val layout = screen.passwordLayout
                    if (layout != null) {
                        layout.error = screen.getString(R.string.haf_error_password_empty)
                    }
                } else {
                    valid = true
                }
                if (valid) {
                    val dialog = screen.progressDialog
                    // The dialog is created on the first valid click and reused after that. It has
                    // an empty title and an indeterminate spinner.
                    if (dialog == null) {
                        screen.progressDialog = ProgressDialog.show(screen.context, "",
                            screen.getString(R.string.haf_process_authenticate), true)
                    } else {
                        dialog.show()
                    }
                    // The login runs on a new thread, so the click returns while authentication is
                    // still in progress.
                    Thread(LoginRunnable(screen, username, password, 2)).start()
                }
            }
            17 -> {
                val screen = target as AboBoardingFragment
                val builder = AlertDialog.Builder(screen.requireContext())
                val title = screen.requireContext().resources.getString(R.string.haf_push_start)
                builder.setTitle(title)
                val journey: Journey? = screen.viewModel.selectedJourney.value
                // The list stays null without a journey, and an empty list then gives an
                // empty adapter.
                var list: List<PairValue<Location, Int>>? = null
                if (journey != null) {
                    val stopChoices = ArrayList<PairValue<Location, Int>>()
                    list = stopChoices
                    val allStops = journey.allStops
                    val count = allStops.getStopCount()
                    for (i in 0 until count) {
                        val stop: Stop = allStops.getStop(i)
                        // Only stops with a non-negative departure time are offered, and each one
                        // keeps its index in the journey rather than its index in the list. For
                        // example, with four stops where only stop 2 has a negative time, the
                        // choices carry indices 0, 1 and 3.
                        if (stop.departureTime >= 0) {
                            stopChoices.add(PairValue(stop.location, i))
                        }
                    }
                }
                val adapter: ArrayAdapter<PairValue<Location, Int>> = screen.createAdapter(list ?: emptyList())
                // The adapter is passed along so the click handler can look up the chosen entry.
                val listener = DialogClickListener(screen, adapter, 0)
                builder.setAdapter(adapter, listener)
                builder.show()
            }
            23 -> {
                val action = target as Runnable
                action.run()
            }
            24 -> {
                val screen = target as LocationSearchScreen
                AppUtils.openSystemPermissionSettingsForApp(screen.requireContext())
            }
            else -> {
                // This also covers any kind with no branch of its own. A null search listener
                // makes the click do nothing.
                val button = target as OnlineOfflineSearchButton
                val listener = button.searchListener
                if (listener != null) {
                    listener.onSearchRequested(button, true)
                }
            }
        }
    }
}
