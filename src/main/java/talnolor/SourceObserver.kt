/*
 * Routes value-change callbacks from observed sources into screen, view and view-model updates.
 * One listener class serves many bindings: each instance holds a target and an integer code fixed
 * at construction. onChanged casts the target and value to the types that code expects and applies
 * the value. A target or value of the wrong type makes the cast throw ClassCastException.
 */
package talnolor

import android.animation.AnimatorSet
import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.debug.LogDetailsActivity
import de.talnolor.app.menu.TalnolorBottomNavigationProvider
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.LoadingIndicatorView
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.logger.RequestLogEntry

/**
 * Forwards a changed value to the handler selected by [type].
 */
class SourceObserver(@JvmField val target: Any?, @JvmField val type: Int) : ValueChangedListener<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (type) {
            // A true value selects the active-tickets title for the "ticket_shop" entry; false or
            // null selects the plain tickets title.
            0 -> {
                val screen = target as ConnectionListScreen
                val hasActiveTickets = value as Boolean?
                val provider = screen.externalMenuProvider
                if (provider is TalnolorBottomNavigationProvider) {
                    provider.modifyEntry(
                        screen, "ticket_shop",
                        screen.getString(if (hasActiveTickets == true) R.string.haf_nav_title_active_tickets else R.string.haf_nav_title_tickets)
                    )
                }
                // Pending menu changes are applied for any non-null provider, even one that is not
                // a TalnolorBottomNavigationProvider.
                screen.externalMenuProvider?.applyPendingChanges()
            }
            1 -> {
                val activity = target as LogDetailsActivity
                val entry = value as RequestLogEntry?
                val viewModel = activity.viewModel
                entry?.id
                // This is set before the null check, so a null entry clears the log entry but
                // leaves earlier posted fields unchanged.
                viewModel.logEntry = entry
                if (entry != null) {
                    // The response is processed in the background only when the entry has one.
                    ConcurrencyUtils.runOnBackgroundThread(MultiTaskRunnable2(entry, viewModel, 3))
                    val response = entry.response
                    if (response != null) {
                        ConcurrencyUtils.runOnBackgroundThread(ResponseRunnable(entry, viewModel, response, 0))
                    }
                    // postValue lets these fields be set from any thread, and observers receive
                    // the values later on the main thread.
                    viewModel.time.postValue(entry.time)
                    viewModel.httpMethod.postValue(entry.httpMethod)
                    viewModel.url.postValue(entry.url)
                    val requestHeaders = entry.requestHeaders
                    // Missing headers post nothing, so any header text from a previous entry stays
                    // visible.
                    if (requestHeaders != null) {
                        viewModel.requestHeaders.postValue(viewModel.formatHeaders(requestHeaders))
                    }
                    val responseHeaders = entry.responseHeaders
                    if (responseHeaders != null) {
                        viewModel.responseHeaders.postValue(viewModel.formatHeaders(responseHeaders))
                    }
                }
            }
            2 -> {
                val fragment = target as LogDetailsRequestFragment
                val text = value as CharSequence?
                val textView = fragment.timeText.value
                // The text is dropped when the fragment has no time view at that moment.
                if (textView != null) {
                    textView.text = text
                }
            }
            3 -> {
                val state = target as EmergencyContactPageModel.ContactImageState
                val drawable = value as Drawable?
                state.hasImage = drawable != null
                val contact = state.controller.contact
                // The image counts as unchanged only when a contact exists and its drawable is the
                // same instance, so an equal but separate drawable still counts as changed.
                state.isImageChanged = !(contact != null && contact.drawable === drawable)
                state.update()
            }
            5 -> {
                val screen = target as EventOverviewScreen
                val groups = value as Collection<Nothing>?
                val bar = screen.filterBar
                // Groups are ignored while the screen has no filter bar.
                bar?.setEventGroups(groups)
            }
            8 -> {
                val fragment = target as HomeScreenEditorFragment
                val summary = value as String?
                fragment.summaryView.setSummaryText(summary)
            }
            13 -> {
                val header = target as PlannerHeader
                val list = value as List<Nothing>
                // The value must be a non-null list. Chips are built from it together with the
                // current request parameters and posted.
                header.chipList.postValue(header.buildChips(list, header.requestModel.requestParams.value))
            }
            15 -> {
                (target as Function1<Float?, Any?>).invoke(value as Float?)
            }
            16 -> {
                (target as WalkAreaCirclesProvider).onChanged(null)
            }
            18 -> {
                val view = target as LoadingIndicatorView
                val showLoadingIndicator = value as Boolean
                // The first show builds one animator set for the three dots, passing 0, 120 and
                // 240 to createScaleAnimator in dot order; a missing dot contributes a null
                // animator.
                if (showLoadingIndicator && view.animatorSet == null) {
                    view.visibility = View.VISIBLE
                    val set = AnimatorSet()
                    val firstDot = view.indicatorDot1
                    val firstAnimator = if (firstDot == null) null else view.createScaleAnimator(firstDot, 0L)
                    val secondDot = view.indicatorDot2
                    val secondAnimator = if (secondDot == null) null else view.createScaleAnimator(secondDot, 120L)
                    val thirdDot = view.indicatorDot3
                    val thirdAnimator = if (thirdDot == null) null else view.createScaleAnimator(thirdDot, 240L)
                    set.playTogether(firstAnimator, secondAnimator, thirdAnimator)
                    set.start()
                    // Storing the set keeps later show events from building a second one.
                    view.animatorSet = set
                } else {
                    if (showLoadingIndicator) {
                        val current = view.animatorSet
                        // A later show resumes the set only if it is paused; a running set is left
                        // as it is.
                        if (current != null && current.isPaused) {
                            view.visibility = View.VISIBLE
                            val paused = view.animatorSet ?: return
                            paused.resume()
                            return
                        }
                        return
                    }
                    val current = view.animatorSet
                    // Hiding pauses the set rather than discarding it, so the next show resumes
                    // it. INVISIBLE keeps the view's layout space.
                    current?.pause()
                    view.visibility = View.INVISIBLE
                }
            }
            19 -> {
                val fragment = target as ConnectionFragment
                val enabled = value as Boolean?
                fragment.tracking.isEnabled = enabled == true
            }
            20 -> {
                (target as androidx.lifecycle.MutableLiveData<Boolean?>).setValue(value as Boolean?)
            }
            21 -> {
                val screen = target as LinksScreen
                val list = value as List<Nothing>?
                val adapter = screen.linksAdapter
                // A null value empties the current list in place; a non-null value replaces the
                // list reference. In both cases the whole adapter is refreshed.
                if (list == null) {
                    adapter.links.clear()
                } else {
                    adapter.links = list
                }
                adapter.notifyDataSetChanged()
            }
            27 -> {
                (target as SwipeRefreshLayout).isRefreshing = value as Boolean
            }
            28 -> {
                val imageView = target as ImageView?
                if (imageView != null) {
                    // The value must be an Int resource id. A null image view skips the update.
                    imageView.setImageResource(value as Int)
                }
            }
            else -> {
                // Every code not matched above ends here, for example 4 or 6. A new binder is
                // created for each change, and a null error is passed through.
                val statusView = target as BookingStatusView?
                val error = value as TalnolorError?
                if (statusView != null) {
                    BookingStatusBinder(statusView).bindState(error)
                }
            }
        }
    }
}
