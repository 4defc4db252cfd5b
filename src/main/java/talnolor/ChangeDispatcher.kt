/*
 * Routes a change notification to one of several screens, adapters, views or callbacks, picking
 * the branch by the integer selector fixed at construction. onChanged casts target and value to
 * the types that branch expects, so the selector must match the kind of target and value it is
 * given, or the cast fails. A selector with no branch makes onChanged do nothing. The dispatcher
 * keeps no state beyond its two constructor fields. Several branches ignore the value or act only
 * on true.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.rss.RssChannel
import de.talnolor.location.LocationScreen
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.spf.R
import de.talnolor.ui.view.ComplexToggleButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.isItTrue
import de.talnolor.utils.material.SnackbarUtils
import java.util.Locale

/**
 * selector picks the branch in onChanged, and target is the object that branch casts and updates.
 */
class ChangeDispatcher(val target: Any, val selector: Int) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        when (selector) {
            0 -> {
                //LogResponseFragment-> Shows the received text in the log view, if it exists
                val fragment = target as LogResponseFragment
                val text = value as CharSequence?
                val textView = fragment.logTextView.value
                // When the log view is absent, the text is dropped and not kept for later.
                if (textView != null) {
                    textView.text = text
                }
                return
            }

            1 -> {
                //RequestLogAdapter-> Builds a tree of the log files (fileNames), grouped by day
                val adapter = target as RequestLogAdapter
                val fileNames = value as Array<String>?
                if (fileNames != null) {
                    // The root holds one node per formatted day, and each day node holds one node
                    // per log file.
                    val root: ViewHolderAdapter.ConnectionItemState = RequestLogAdapter.LogEntryNode()
                    val entries = fileNames.map { RequestLogAdapter.LogFile(it) }
                    // Files are visited in the comparator's order, so day nodes and the files
                    // inside each day are added in that order.
                    for (entry in entries.sortedWith(LogEntryComparator())) {
                        val time = TalnolorDateTime()
                        time.mutableDateTime.millis = entry.timestamp
                        val day = StringUtils.getNiceDate(adapter.context, time, true, DateFormatType.NORMAL)
                        var dayNode: RequestLogAdapter.LogEntryNode? = null
                        // Day nodes are matched by their formatted date text, so all files whose
                        // dates format alike share one node; the search is linear over the days
                        // found so far.
                        for (child in root.getChildren()) {
                            if (child is RequestLogAdapter.LogEntryNode && child.data == day) {
                                dayNode = child
                                break
                            }
                        }
                        if (dayNode == null) {
                            // A new day node starts collapsed and is appended after the existing
                            // days.
                            dayNode = RequestLogAdapter.LogEntryNode(1, day)
                            dayNode.setExpanded(false)
                            root.addChild(dayNode, root.getChildren().size, null)
                        }
                        // For example, a file stamped at 14:03:07 and 250 ms local time gets the
                        // label "14:03:07.250".
                        val timeText = time.format("HH:mm:ss.SSS", Locale.getDefault())
                        dayNode.addChild(RequestLogAdapter.LogEntryNode(0, timeText, entry), dayNode.getChildren().size, null)
                    }
                    // Only the first day node in comparator order is opened.
                    if (root.getChildren().isNotEmpty()) {
                        root.getChildren()[0].setExpanded(true)
                    }
                    // A null array leaves the adapter's tree as it was, while an empty array gives
                    // it a root with no children.
                    adapter.setRoot(root, false)
                }
                return
            }

            5 -> {
                //MenuAction-> Sets the action visible if the value is true
                (target as MenuAction).setVisible((value as Boolean?).isItTrue())
                return
            }

            6 -> {
                //LocationScreen-> Expands or collapses the station table options
                val screen = target as LocationScreen
                // Both branches do nothing when the screen has no station table options.
                if ((value as Boolean?).isItTrue()) {
                    val options = screen.stationTableOptions
                    options?.expanded = true
                    options?.refresh()
                } else {
                    val options = screen.stationTableOptions
                    options?.expanded = false
                    options?.refresh()
                }
                return
            }

            8 -> {
                (target as LocationSearchScreen).updateResults()
                return
            }

            10 -> {
                (target as Function0<*>).invoke()
                return
            }

            11 -> {
                //FloorChooserView-> Passes the current floors to the adapter
                val floorChooserView = target as FloorChooserView
                // The value is ignored; the view's floors are shown anew.
                floorChooserView.setFloors(floorChooserView.floors)
                return
            }

            13 -> {
                (target as Function1<Any?, *>).invoke(value)
                return
            }

            14 -> {
                //DefaultMapContent-> If the value is true, posts a delayed action of 300ms
                val previewJourneyUpdated = value as Boolean
                val defaultMapContent = target as DefaultMapContent
                if (previewJourneyUpdated) {
                    defaultMapContent.previewHandler.postDelayed(
                        RunnableDispatcher(defaultMapContent, 17), 300
                    )
                    return
                }
                return
            }

            16 -> {
                //StatusScreen-> Passes the content of the received event to the screen
                val statusEvent = value as StatusEvent<*>?
                if (statusEvent != null) {
                    (target as StatusScreen).showStatus(
                        statusEvent.content.value as StatusInfo
                    )
                }
                return
            }

            19 -> {
                //TakeMeThereAdapter-> Replaces the items with the given list, or clears them if there is none
                val list = value as List<TakeMeThereItem>?
                if (list == null) {
                    (target as TakeMeThereAdapter).items.clear()
                } else {
                    (target as TakeMeThereAdapter).items = list.toMutableList()
                }
                // The adapter is notified in both cases.
                target.notifyDataSetChanged()
                return
            }

            21 -> {
                //BookingDetailsScreen-> Sets up the support button for the given provider and usage state
                val screen = target as BookingDetailsFragment
                // The pair itself must be non-null, but either part may be null.
                val providerAndState = value as Pair<String?, UsageState?>
                val provider = providerAndState.first
                val usageState = providerAndState.second
                val button = screen.supportButton
                if (button != null) {
                    val context = screen.requireContext()
                    // The button is shown only when the provider, the usage state and the
                    // URL_SUPPORT property are all present; otherwise it is hidden.
                    if (provider != null && usageState != null && MainConfig.instance.properties.getString("URL_SUPPORT", null) != null) {
                        button.setVisibility(View.VISIBLE)
                        val identifier =
                            context.resources.getIdentifier("haf_xbook_provider_$provider", "string", context.packageName)
                        val providerNameId: Int? = if (identifier > 0) identifier else null
                        val providerName = providerNameId?.let { context.getString(it) } ?: ""
                        button.text = context.getString(R.string.haf_xbook_support, providerName)
                        // The state is compared by identity, and every state other than IN_USE
                        // maps to AFTER_USAGE.
                        val view = if (usageState === UsageState.IN_USE) "DURING_USAGE" else "AFTER_USAGE"
                        // For example, provider "p" while in use appends
                        // "&msp-list=p&view=DURING_USAGE" to the configured URL before it is
                        // resolved.
                        val supportUrl: String = UrlBuilder.resolveUrl(
                            context,
                            MainConfig.instance.properties.getString("URL_SUPPORT", "") + "&msp-list=" + provider + "&view=" + view
                        )
                        button.setOnClickListener(MultiClickListener2(supportUrl, button, screen, 2))
                        return
                    }
                    button.setVisibility(View.GONE)
                    return
                }
                // Without a support button this branch does nothing.
                return
            }

            22 -> {
                //Group-> Makes the Group visible if the value is true
                val group = target as Group
                // This branch only ever shows the group and never hides it.
                if (value as Boolean) {
                    ViewUtils.setVisible(group, true)
                    return
                }
                return
            }

            23 -> {
                //BookingErrorScreen-> Shows an error toast
                val screen = target as BookingScreen
                // The value is ignored, and every notification shows the same long toast.
                UiUtils.showToast(screen.context, screen.resources.getString(R.string.haf_xbook_error_operation), Toast.LENGTH_LONG)
                return
            }

            25 -> {
                //SwipeRefreshLayout-> Sets the refreshing state to the received value
                (target as SwipeRefreshLayout).isRefreshing = value as Boolean
                return
            }

        }
    }
}
