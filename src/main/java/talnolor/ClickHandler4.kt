/*
 * Sends a view click to one of several actions. Each branch casts first and second to the types
 * its kind expects, so a mismatched pair fails with a ClassCastException on click. Kind 0 opens
 * connection details for a planned connection and first selects it in a scoped view model. Kind 2
 * tracks and closes a map flyout. Kinds 7 and 8 run share dialogs. Any kind other than 0, 2, 4, 5,
 * 7 or 8 goes to the permission list branch.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import android.os.Bundle
import android.view.View
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several views; [kind] selects the action that runs.
 */
class ClickHandler4(val first: Any?, val second: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                val viewHolder = first as HomeModulePlannedConnectionsView.PageContainer
                val connection = second as Connection?
                viewHolder.owner.trackModulePress()
                val activity = viewHolder.owner.activity
                val args = Bundle().apply { putBoolean("de.talnolor.arguments.details.forOfflineconnection", true)}
                val detailsScreen = ConnectionDetailsScreen().apply { arguments = args }
                // The details screen is shown even when the activity or connection is null; only
                // the preselection is skipped.
                if (activity != null && connection != null) {
                    // Reuses a scope id already in the arguments, or else makes one, and writes it
                    // back so the screen finds the same view model the connection is selected on.
                    val vmScope = detailsScreen.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope") ?: detailsScreen.talnolorViewModelScope()
                    val screenArgs = detailsScreen.requireArguments().apply { putString("de.talnolor.planner.overview.viewmodel_scope", vmScope) }
                    // These arguments hold only the offline flag, so getBoolean returns false here
                    // and DefaultConnectionOverviewViewModel is used.
                    val factory = if (screenArgs.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java else DefaultConnectionOverviewViewModel::class.java
                    activity.scopedViewModelFactory(detailsScreen, vmScope).get(factory).selectConnection(connection, null)
                }
                (viewHolder.owner.screenNavigator as ScreenNavigation).showScreen(detailsScreen, Home, ScreenNavigation.FLAG_PUSH)
            }
            2 -> {
                val viewHolder = first as FlyoutProvider
                val flyout = second as Flyout
                // The type name is lower-cased and underscores become hyphens; for example
                // "BUS_STOP" turns into "bus-stop".
                val parameter = Webbug.Param("type", viewHolder.getTypeName().lowercase(Locale.getDefault()).replace('_', '-'))
                Webbug.trackEvent("mapflyout-close-pressed", parameter)
                flyout.close(false)
            }
            4 -> {
                val viewHolder = first as KidsNavigatePagerAdapter
                val item = second as ListItem
                // A null listener makes the click a no-op.
                viewHolder.listener?.onItemSelected(item)
            }
            5 -> {
                val viewHolder = first as TariffEntryView
                val listener = second as TariffEntryView.OnTariffClickListener?
                val tariffDefinition = viewHolder.tariffDefinition
                // With no tariff definition, the click does nothing and the listener is never
                // touched.
                if (tariffDefinition != null) {
                    listener!!.onTariffClick(tariffDefinition.externalLink, "tariff-selected")
                }
            }
            7 -> {
                val viewHolder = first as ShareDialog
                // The flag is read at click time, so it carries the ref's current value and not
                // the value it had when the listener was made.
                val value = second as Ref.BooleanRef
                viewHolder.share(value.element, ForCalendarReference, LocationCalendarExport)
            }
            8 -> {
                val viewHolder = first as ShareLocationDialog
                val anchor = second as View
                viewHolder.dismiss()
                // The new dialog is built from the anchor view's context, for the same location
                // and time (now when none was picked).
                ShareDialog(anchor.context, null, viewHolder.location, viewHolder.selectedTime ?: TalnolorDateTime()).dialog?.show()
            }
            else -> {
                val viewHolder = first as PermissionListAdapter
                val value = second as PermissionItem
                // A null callback makes the click a no-op.
                viewHolder.onItemClick?.invoke(value)
            }
        }
    }
}
