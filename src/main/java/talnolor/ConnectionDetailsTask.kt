/*
 * Runs one of several jobs for a ConnectionDetailsScreen, chosen by the integer action. Action 0
 * refreshes the details view: sot hint, pull-to-refresh, head view, save and push buttons,
 * subscription message, offline hint, realtime message lists and alternatives button. Action 1
 * collects push menu entries, action 2 starts a single push subscription, and any other value
 * opens the reminder flow. The refresh writes subscriptionDisabled and pendingLocationId on the
 * screen, and the push button setup and the single push action read them later. Menu entries from
 * action 1 wrap new instances of this class, so choosing an entry runs the next action.
 */
package talnolor

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.SubscriptionState
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.isItTrue

import java.util.LinkedList

/**
 * Holds only the screen and the action, and each run reads everything fresh from the screen, so
 * the same instance can be run more than once.
 */
class ConnectionDetailsTask(
    val screen: ConnectionDetailsScreen,
    val action: Int,
) : Runnable {
    override fun run() {
        // Action 0 has no named constant. Actions 1 and 2 have their own branches, and 3 falls to
        // the else branch along with any unknown value.
        when (action) {
            0 -> {
                val h = screen
                val connection = h.getConnection()
                if (connection != null) {
                    // The sot hint is only touched when both the hint and its view exist;
                    // otherwise its visibility is left as it was.
                    val f = h.sotHint
                    if (f != null && f.view != null) {
                        val trip = f.trip
                        if (trip != null && trip.getPositionTime() != null) {
                            // The hint shows only for a trip with a position time that is either
                            // live or has on-train info; every other case hides the view.
                            if (f.sotState.live || f.sotState.onTrainInfo != null) {
                                f.view.setVisibility(View.VISIBLE)
                                val sot_header = f.view.findViewById<TextView>(de.talnolor.spf.R.id.sot_header)
                                if (sot_header != null) {
                                    // Header priority is on-train info first, then realtime info
                                    // on the trip, then the live header. Example: a live trip with
                                    // realtime info and no on-train info gets the realtime header.
                                    if (f.sotState.onTrainInfo != null) {
                                        sot_header.setText(de.talnolor.spf.R.string.haf_sot_header_ontrain)
                                    } else {
                                        if (f.trip.getRealtimeInfo() != null) {
                                            sot_header.setText(de.talnolor.spf.R.string.haf_sot_header_realtime)
                                        } else {
                                            sot_header.setText(de.talnolor.spf.R.string.haf_sot_header_live)
                                        }
                                    }
                                }
                                if (f.trip.getPositionTime() != null) {
                                    val sot_date = f.view.findViewById<TextView>(de.talnolor.spf.R.id.sot_date)
                                    // Date and time are joined as "<date>, <time>", both formatted
                                    // from the same position time.
                                    sot_date.setText(StringUtils.getNiceDate(f.view.getContext(), f.trip.getPositionTime()).toString() + ", " + StringUtils.getNiceTime(f.view.getContext(), f.trip.getPositionTime()))
                                }
                                // The position text and the bottom divider are always hidden while
                                // the hint is shown.
                                val sot_position = f.view.findViewById<TextView>(de.talnolor.spf.R.id.sot_position)
                                if (sot_position != null) {
                                    sot_position.setVisibility(View.GONE)
                                }
                                val sot_bot_divider = f.view.findViewById<View>(de.talnolor.spf.R.id.sot_divi_bot)
                                if (sot_bot_divider != null) {
                                    sot_bot_divider.setVisibility(View.GONE)
                                }
                            } else {
                                f.view.setVisibility(View.GONE)
                            }
                        } else {
                            f.view.setVisibility(View.GONE)
                        }
                    }

                    // Pull to refresh needs both the app setting and the screen allowing refresh;
                    // a missing layout is skipped.
                    h.swipeRefreshLayout?.setEnabled(AppSettings.instance.isPullToRefreshEnabled() && h.isRefreshEnabled())

                    val tripShown = h.currentTrip != null && AppSettings.instance.isTripHeadEnabled()
                    // show the head view if there is no trip or the trip head is disabled
                    val headView = h.connectionView
                    if (!tripShown && headView != null) {
                        headView.setConnection(h.requestParams, connection, -1, false, true, null, "ConnectionDetailsHeaderInfo", null)
                        headView.setVisibility(View.VISIBLE)
                    }

                    val quickActions = h.quickActions
                    if (quickActions != null) {
                        // The save button reflects whether LocationRegistry already holds this
                        // connection.
                        quickActions.setSaveButtonState(LocationRegistry.isStored(connection))
                        // rootView must be set by now, or the non-null assertion throws.
                        val rootView = h.rootView!!
                        if (AppSettings.instance.hasPushFlag(Int.MAX_VALUE)) {
                            val isSingleSection = AppSettings.instance.isPushFlag2Set()
                            // Walks every section once. Each JourneySection raises
                            // supportedLocationsCount, its index is kept only outside
                            // single-section mode, and a non-subscribable one also goes to
                            // individualOnlySections. Example: sections [walk, journey A
                            // subscribable, journey B not] give count 2, indices [1, 2] and
                            // individual-only [B].
                            val individualOnlySections = LinkedList<JourneySection>()
                            val supportedSectionIndices = LinkedList<Int>()
                            var supportedLocationsCount = 0
                            var i = 0
                            while (i < connection.getSectionCount()) {
                                if (connection.getSection(i) is JourneySection) {
                                    supportedLocationsCount++
                                    if (!isSingleSection) {
                                        supportedSectionIndices.add(i)
                                    }
                                    if (!connection.getSection(i).isSubscribable()) {
                                        individualOnlySections.add(connection.getSection(i) as JourneySection)
                                    }
                                }
                                i++
                            }
                            // Reset before re-evaluating, so a disabled state from an earlier run
                            // only remains if the disabled branch below sets it again.
                            h.subscriptionDisabled = false
                            if (AppSettings.instance.getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false) || supportedLocationsCount <= 0 || h.requestParams == null) {
                                // This test chooses between a subscription message and the
                                // disabled message; only the disabled branch sets
                                // subscriptionDisabled.
                                if (!AppSettings.instance.hasPushFlag(1) && !AppSettings.instance.hasPushFlag(2) || (connection.getSubscriptionState() != SubscriptionState.NO || supportedLocationsCount != individualOnlySections.size) && h.requestParams != null) {
                                    // With no individual-only sections, no subscription message is
                                    // shown from here.
                                    if (!individualOnlySections.isEmpty()) {
                                        // Single-section mode names the sections that cannot be
                                        // subscribed. Otherwise the message names the subscribable
                                        // journey sections at the kept indices.
                                        if (isSingleSection) {
                                            var text = StringBuilder()
                                            for (i in 0..<individualOnlySections.size) {
                                                val section = individualOnlySections[i]
                                                val direction = section.getDestination()
                                                // A non-empty destination adds the direction label
                                                // and the destination after the name; an empty one
                                                // adds nothing.
                                                val dir = if (!TextUtils.isEmpty(direction)) " ${h.requireContext().getString(de.talnolor.spf.R.string.haf_title_stationlist_direction)} $direction" else ""
                                                text.append(section.getName()).append(dir).append(", ")
                                            }
                                            // Drops the trailing ", " left by the loop, and the
                                            // length check keeps an empty builder from getting a
                                            // negative end index. Example: "S 1, RE 2, " becomes
                                            // "S 1, RE 2".
                                            if (text.length >= 2) {
                                                text = StringBuilder(text.subSequence(0, text.length - 2).toString())
                                            }
                                            h.showSubscriptionState(rootView, h.requireContext().getString(de.talnolor.spf.R.string.haf_connection_subscription_sub_negative, text.toString()), de.talnolor.android.R.drawable.haf_subscription)
                                            // The joined names stay on the screen, and the push
                                            // button setup below passes whether this value is
                                            // non-null to setPushButtonInSections.
                                            h.pendingLocationId = text.toString()
                                        } else {
                                            var text = StringBuilder()
                                            for (i in 0..<supportedSectionIndices.size) {
                                                val section = connection.getSection(supportedSectionIndices[i])
                                                // The index list holds every journey section, so
                                                // subscribability is checked again here.
                                                if (section is JourneySection && section.isSubscribable()) {
                                                    text.append(section.getName()).append(", ")
                                                }
                                            }
                                            if (text.length >= 2) text = StringBuilder(text.subSequence(0, text.length - 2).toString())
                                            h.showSubscriptionState(rootView, rootView.getContext().getString(de.talnolor.spf.R.string.haf_connection_subscription_sub, text.toString()), de.talnolor.android.R.drawable.haf_subscription)
                                            h.pendingLocationId = text.toString()
                                        }
                                    }
                                } else {
                                    h.subscriptionDisabled = true
                                    h.showSubscriptionState(rootView, rootView.getContext().getString(de.talnolor.spf.R.string.haf_connection_subscription_disabled), de.talnolor.android.R.drawable.haf_subscription_disabled)
                                }
                            }
                        }

                        // The push button is unavailable only when subscriptions are disabled and
                        // reminders cannot stand in, either because reminders are off or because
                        // the connection is individual-only.
                        if (h.subscriptionDisabled && (!AppSettings.instance.isDetailsRemindersEnabled() || h.isIndividualOnly(connection))) {
                            quickActions.setPushButtonUnavailable(true)
                        } else {
                            quickActions.setPushButtonUnavailable(false)
                            quickActions.setPushButtonInSections(h.pendingLocationId != null)
                            // The state message is hidden because the button is usable.
                            val message = rootView.findViewById<View>(de.talnolor.spf.R.id.subscription_state_message)
                            if (message != null) {
                                message.setVisibility(View.GONE)
                            }
                        }

                        // The navigation callback is bound to the screen's lifecycle. The navigate
                        // action is enabled unless navigation is unavailable for this connection.
                        // (The navigator itself reaches the screen's onNavigatorConnected, bound in
                        // onCreate.)
                        h.quickactionConfig?.isNavigationAvailable = !h.isExpired(connection)
                        // The config is handed over after its navigation flag was updated, so the
                        // quick actions get the current expiry state.
                        quickActions.setConfig(h.quickactionConfig)
                    }

                    val offlineText = h.offlineText
                    if (offlineText != null) {
                        // The offline hint shows in hybrid offline mode or when the screen is
                        // flagged for an offline connection; its text is only filled while it is
                        // shown.
                        val offline = h.isOfflineHybrid() || h.forOfflineConnection.isItTrue()
                        offlineText.setVisibility(if (offline) View.VISIBLE else View.GONE)
                        if (offline) {
                            offlineText.setText(StringUtils.getOfflineHintText(h.requireContext(), h.getConnectionList()))
                        }
                    }

                    // show or hide the realtime message lists
                    val lowerList = h.rootView!!.findViewById<CustomListView>(de.talnolor.spf.R.id.rt_lower_message_list)
                    // headerAdapter is asserted non-null. The lower list is made visible when the
                    // adapter has entries and otherwise keeps its current visibility.
                    if (lowerList != null && h.headerAdapter!!.getCount() > 0) {
                        lowerList.setVisibility(View.VISIBLE)
                    }

                    val upperList = h.rootView!!.findViewById<CustomListView>(de.talnolor.spf.R.id.rt_upper_message_list)
                    val upperListDivider = h.rootView!!.findViewById<View>(de.talnolor.spf.R.id.rt_upper_message_list_divider)
                    // The upper list and its divider are also hidden when the adapter is empty; a
                    // missing divider is skipped.
                    if (upperList != null && h.headerAdapter!!.getCount() > 0) {
                        upperList.setVisibility(View.VISIBLE)
                        upperListDivider?.setVisibility(View.VISIBLE)
                    } else if (upperList != null) {
                        upperList.setVisibility(View.GONE)
                        upperListDivider?.setVisibility(View.GONE)
                    }

                    // run only keeps the alternatives values local to this block.
                    run {

                        val alternativesVisible: Boolean
                        // Alternatives are never shown in hybrid mode or when there is no start
                        // index. Setting 1 shows them only for problem states other than NOINFO
                        // and INTIME, 2 always shows them, and any other value hides them.
                        // Alternatives start at the first journey section of the connection.
                        val startIndex = (0 until connection.getSectionCount()).firstOrNull { connection.getSection(it) is JourneySection } ?: -1
                        if (h.isOfflineHybrid() || startIndex < 0) {
                            alternativesVisible = false
                        } else {
                            // The default of 0 hides the button.
                            when (AppSettings.instance.properties.getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0)) {
                                1 -> alternativesVisible = connection.getProblemState() != ProblemState.NOINFO && connection.getProblemState() != ProblemState.INTIME
                                2 -> alternativesVisible = true
                                else -> alternativesVisible = false
                            }
                        }
                        ViewUtils.setVisible(h.showAlternativesButton, alternativesVisible)
                    }
                }
            }

            // Builds the push menu as label and action pairs, shown in the order added: set or
            // delete single push, individual settings, commuter alert, messages, reminders.
            TASK_LOAD_PUSHSUBSCRIPTION -> {
                val h = screen
                var subscription = h.getPushAbo()

                // prepare the push menu arguments
                val items = ArrayList<ConnectionDetailsScreen.MenuEntry>()

                // onlyPush gates both the single push entries and the messages entry.
                val onlyPush = AppSettings.instance.hasPushFlag(1)
                val context = h.requireContext()
                val connection = h.getConnection()
                val trip = h.currentTrip

                if (onlyPush) {
                    // single push subscription...
                    if (subscription == null) {
                        // Without a subscription, the entry sets one by running a new task with
                        // the single-push action; with a subscription and a connection, it offers
                        // deletion instead.
                        items.add(ConnectionDetailsScreen.MenuEntry(context.getString(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert), ConnectionDetailsTask(h, TASK_SUBSCRIBE_SINGLEPUSH)))
                    } else if (connection != null) {
                        items.add(ConnectionDetailsScreen.MenuEntry(context.getString(de.talnolor.spf.R.string.haf_pushdialog_delete_connection_alert), ConnectionActionRunnable(h, connection, 0)))
                    }

                    // push subscription individual changes
                    if (!AppSettings.instance.isPushHideSinglePushOptions()) {
                        // The individual settings entry is added even when subscription is null.
                        items.add(ConnectionDetailsScreen.MenuEntry(context.getString(de.talnolor.spf.R.string.haf_pushdialog_individual_alert_settings), TaskRunnable(h, subscription, 16)))
                    }
                }

                // commuter subscriptions
                val commuterMode = AppSettings.instance.isCommuterPushEnabled()
                // The commuter entry depends on the HCI version: below 1.27 the trip must exist
                // and its filter for the connection must yield an interval key, and from 1.27 on
                // the connection's subscription state must not be NO. Example: version 1.26 with
                // no current trip adds no entry.
                if (connection != null && commuterMode && (AppUtils.getHciVersionCode() < 1.27 && (trip != null && trip.filter(connection)?.getIntervalKey(connection) != null) || AppUtils.getHciVersionCode() >= 1.27 && connection.getSubscriptionState() !== SubscriptionState.NO)) {
                    items.add(ConnectionDetailsScreen.MenuEntry(context.getString(de.talnolor.spf.R.string.haf_pushdialog_set_commuter_alert), CommuterActionRunnable(h, trip, connection, 8)))
                }

                // messages of the push subscription
                if (subscription != null && onlyPush && !AppSettings.instance.getBoolean("PUSH_HIDE_SINGLE_PUSH_MESSAGES", false)) {
                    val allMessages = AbosContainer.getInstance()
                    // The push subscription is cast to MonitorSubscription. Its id looks up the
                    // stored messages, and their count is shown in brackets, as in "[3]".
                    val id = (subscription as MonitorSubscription).id
                    val messages = allMessages.storage.getMessages(id)
                    items.add(
                        ConnectionDetailsScreen.MenuEntry(
                            context.getString(de.talnolor.spf.R.string.haf_pushdialog_show_messages)
                                    + " [" + messages.size + "]", Runnable {
                                // The received messages are listed by the push center's message screen.
                                (h.getNavigation() as ScreenNavigation).push(PushMessagesFragment(), ScreenNavigation.FLAG_PUSH)
                            }
                        )
                    )
                }

                // change reminder
                if (AppSettings.instance.isDetailsRemindersEnabled()) {
                    // delete or set change reminders
                    if (RemindersStorage.getInstance(context).hasAlert(connection)) {
                        // An existing reminder for the connection offers deletion; otherwise the
                        // entry sets one by running this class with the reminder action.
                        items.add(
                            ConnectionDetailsScreen.MenuEntry(
                                context.getString(de.talnolor.spf.R.string.haf_pushdialog_delete_reminders),
                                ConnectionDetailsRunnable(h, 2)
                            )
                        )
                    } else {
                        items.add(ConnectionDetailsScreen.MenuEntry(context.getString(de.talnolor.spf.R.string.haf_pushdialog_set_change_reminder), ConnectionDetailsTask(h, TASK_SUBSCRIBE_REMINDER)))
                    }
                }
                // The menu is shown through AppUtils.runOnUiThread only after all entries are
                // collected.
                AppUtils.runOnUiThread(Runnable { h.showPushMenu(items) })
            }

            // Follows the subscriptionDisabled flag set by the refresh action: when it is set, a
            // dialog explains this and nothing is subscribed.
            TASK_SUBSCRIBE_SINGLEPUSH -> {
                val h = screen
                if (h.subscriptionDisabled) {
                    val builder = AlertDialog.Builder(h.requireContext())
                    builder.setTitle(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert)
                    builder.setMessage(de.talnolor.spf.R.string.haf_connection_subscription_disabled)
                    builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
                    builder.show()
                } else {
                    val connection = h.getConnection()
                    // A missing or expired connection gets a toast; otherwise the subscribe step
                    // is passed to NotificationPermission.ensure.
                    if (connection != null && !h.isExpired(connection)) {
                        NotificationPermission.ensure(h.requireContext(), TaskRunnable(h, connection, 17))
                    } else {
                        UiUtils.showToast(h.requireContext(), de.talnolor.spf.R.string.haf_navigation_reminder_expiration_message)
                    }
                }
            }

            else -> {
                // Handles the reminder action and any unknown action value.
                val h = screen
                val connection: Connection? = h.getConnection()
                if (connection != null && !h.isExpired(connection)) {
                    // An individual-only connection gets an explanatory dialog instead of a
                    // reminder.
                    if (h.isIndividualOnly(connection)) {
                        val builder = AlertDialog.Builder(h.requireContext())
                        builder.setTitle(de.talnolor.spf.R.string.haf_pushdialog_set_reminder)
                        builder.setMessage(de.talnolor.spf.R.string.haf_connection_subscription_disabled)
                        builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
                        builder.show()
                    } else {
                        // create a connection reminder
                        h.subscriptionViewModel.setAlert(AlarmType(connection, h.requestParams, null), true)
                        // The alert is stored in the subscription view model before the reminder
                        // screen is pushed. The reminder screen gets this screen's view-model
                        // scope name in its arguments under "ScopedViewModels.scopeName".
                        val scopeName = h.viewModelScope
                        val reminderScreen = ReminderScreen()
                        val bundle = Bundle()
                        bundle.putString("ScopedViewModels.scopeName", scopeName)
                        reminderScreen.setArguments(bundle)
                        (h.getNavigation() as ScreenNavigation).push(reminderScreen, ScreenNavigation.FLAG_PUSH)
                    }
                } else {
                    // Same expiration toast as on the single push path.
                    UiUtils.showToast(h.requireContext(), de.talnolor.spf.R.string.haf_navigation_reminder_expiration_message)
                }
            }
        }
    }

    /**
     * Action codes used when menu entries create new tasks; 0, the refresh, has no constant.
     */
    companion object {
        private const val TASK_LOAD_PUSHSUBSCRIPTION = 1
        private const val TASK_SUBSCRIBE_SINGLEPUSH = 2
        private const val TASK_SUBSCRIBE_REMINDER = 3
    }
}
