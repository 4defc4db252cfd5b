/*
 * Dispatches clicks for many screens from one listener: each instance holds a target object and a
 * kind number, and onClick casts the target to the class that kind expects and calls into it. Most
 * kinds make one call, such as tracking a press, refreshing a request, closing a screen or saving
 * an item; a few build a fragment, start a position lookup or run work in the background. A kind
 * with no branch leaves the click without effect.
 */
package talnolor

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.events.EventFilterBar
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.LocationUtils

/**
 * Click listener shared by several screens; [kind] selects what a click on [target] does.
 */
class ClickHandler(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * The target must be of the class its kind casts to, or the click throws ClassCastException.
     */
    override fun onClick(v: View) {
        when (kind) {
            5 -> {
                // Only the press tracking declared on the HomeModuleView type is used here.
                val f: HomeModuleView = target as HomeModuleOneFieldSearchView
                f.trackModulePress()
            }
            6 -> {
                val f = target as HomeModuleTakeMeView
                f.trackModulePress()
                // After tracking, opens the take-me target choice with the view's context and both
                // of its handlers.
                TakeMeTargetLauncher.showTakeMeTarget(f.context, f.takeMeHandler, f.searchHandler)
            }
            7 -> {
                val f = target as StationBoardRequestFragment
                f.selectionState.refreshRequest()
            }
            8 -> {
                val f = target as PlannerHeader
                f.action.invoke()
            }
            11 -> {
                val f = target as MapOverlayDialogFragment
                f.handleBackAction()
            }
            13 -> {
                val f = target as TakeMeThereEditController
                f.showIconMenu(v)
            }
            14 -> {
                val f = target as KidsNavigatePagerAdapter
                f.listener?.onBack()
            }
            17 -> {
                val f = target as NextbikeBookingDetailsFragment
                val callback = EndUsageLocationListener(f)
                // The fragment and an EndUsageLocationListener built on it go to the resolver,
                // which then runs on a new thread.
                val resolver = CurrentPositionResolver(f.requireActivity(), f, null, callback, 0)
                resolver.startOnNewThread()
            }
            19 -> {
                val f = target as TaxiBookingFragment
                f.setPresenterActive(true)
            }
            20 -> {
                val f = target as TrainSearchRequestFragment
                // A checked box sets the country filter to the fragment's uicFilter and an
                // unchecked one clears it; requestParams and countryCheckBox must both be set
                // before a click.
                f.requestParams!!.countryFilter = if (f.countryCheckBox!!.isChecked)
                    f.uicFilter
                else
                    null
            }
            22 -> {
                val f = target as ViewHolderAdapter.ConnectionItemHolder
                // The bound item may be of another type; only a SubscriptionListItem notifies its listener.
                if (f.getBoundNode() is SubscriptionListItem<*>) {
                    val pendingTask = f.getBoundNode() as SubscriptionListItem<*>
                    pendingTask.listener?.onSelected(pendingTask.payload)
                }
            }
            23 -> {
                val f = target as PushIntervalFragment
                val scopeName = f.scopeName
                val fragment = MonitorFlagsFragment()
                val arguments = Bundle()
                // MonitorFlagsFragment gets the same scope name under this key before it is
                // pushed; the navigator must be a ScreenNavigation.
                arguments.putString("ScopedViewModels.scopeName", scopeName)
                fragment.setArguments(arguments)
                (f.viewNavigator as ScreenNavigation).navigateTo(fragment, ScreenNavigation.FLAG_PUSH)
            }
            24 -> {
                val f = target as PushIntervalFragment
                // The fragment itself is wrapped in ActionRunnable2 with kind 14 for the
                // background run.
                PushSubscriptions.runInBackground(f.requireContext(), ActionRunnable2(f, 14))
            }
            25 -> {
                val f = target as ConnectionRequestActions
                f.showOptions()
            }
            26 -> {
                val f = target as ContactPermissionLearnMoreSheet
                f.dismiss()
            }
            27 -> {
                val f = target as OptionsFragment<*>
                f.closeScreen()
            }
            28 -> {
                val f = target as TakeMeThereItemEditFragment
                f.itemEditor.save()
            }
        }
    }
}
