/*
 * Shows one journey leg as a navigation card with departure and arrival times and platforms,
 * product, destination, a list of every stop and any journey messages. Construction gives a
 * PerlUpdater the journey's stop sequence and, when the recoloring config flag is on, starts its
 * timer, which onDetach unsets again. bindViews looks up the views, fills them from the model and
 * installs the stop and message adapters. Each stop row built by StopListAdapter hands its perl
 * view to that same updater under its stop index.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopLineView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.ViewUtils

open class NavigateJourneyCard(val model: NavigationJourneyCard) : NavigateCardFragment(model) {
    var locationView: TextView? = null
    var productIcon: ImageView? = null
    var productSignetView: ProductSignetView? = null
    var productDestinationView: TextView? = null
    var departureTimeView: StopTimeView? = null
    var departurePlatformView: TextView? = null
    var arrivalTimeView: StopTimeView? = null
    var arrivalPlatformView: TextView? = null
    var stopsListView: CustomListView? = null
    var departureRow: TableRow? = null
    var arrivalRow: TableRow? = null
    var journeyMessageListView: CustomListView? = null

    /**
     * Read once per card instance from app config, with false passed as the fallback value.
     */
    val perlEnabled: Boolean = TalnolorAppConfig.instance.getBoolean("PERL_ENABLE_RECOLORING", false)
    val perlUpdater: PerlUpdater

    init {
        perlUpdater = PerlUpdater()
        // Init runs before bindViews and before any adapter row exists, so the stop sequence is in
        // place before rows register their perl views.
        perlUpdater.setStopSequence(model.getJourney())
        if (perlEnabled) {
            perlUpdater.setTimer()
        }
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Unset runs on every detach, including when perlEnabled was false and the timer was never
        // set.
        perlUpdater.unsetTimer()
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        locationView = view.findViewById(R.id.text_navigate_card_location)
        productIcon = view.findViewById(R.id.image_product_icon)
        productSignetView = view.findViewById(R.id.text_product_name)
        productDestinationView = view.findViewById(R.id.text_navigate_card_product_destination)
        departureTimeView = view.findViewById(R.id.text_navigate_card_departure)
        departurePlatformView = view.findViewById(R.id.text_navigate_card_departure_platform)
        arrivalTimeView = view.findViewById(R.id.text_navigate_card_arrival)
        arrivalPlatformView = view.findViewById(R.id.text_navigate_card_arrival_platform)
        stopsListView = view.findViewById(R.id.list_navigate_card_stops)
        departureRow = view.findViewById(R.id.tablerow_navigate_departure)
        arrivalRow = view.findViewById(R.id.tablerow_navigate_arrival)
        journeyMessageListView = view.findViewById(R.id.navigate_rt_journey_message_list)

        // Safe calls and the ViewUtils helpers take the looked-up views as they are, so a layout
        // lacking one of these ids does not stop the rest from being filled.
        ViewUtils.setText(locationView, model.departureStop.location.name)
        ViewUtils.setImageDrawable(productIcon, model.icon)
        productSignetView?.setProductAndVisibility(model.getJourney())
        ViewUtils.setText(productDestinationView, model.destination)
        departureTimeView?.setStop(model.departureStop, true)
        arrivalTimeView?.setStop(model.arrivalStop, false)
        ViewUtils.setText(departurePlatformView, model.formatPlatform(true))
        ViewUtils.setText(arrivalPlatformView, model.formatPlatform(false))

        // The update runs only with recoloring enabled, and only after the time and platform views
        // have been filled.
        if (perlEnabled) {
            perlUpdater.update()
        }

        stopsListView?.setAdapter(StopListAdapter())

        journeyMessageListView?.let {
            val adapter = ViewListAdapter<JourneyConSection>(context, MessageMapping.getInstance(context).messageMap["NavigateJourney"], null)
            adapter.setData(model.getJourney())
            it.setAdapter(adapter)
            it.setOnItemClickListener(JourneyMessageClickListener(context))
            // The message list is shown only when the adapter yields at least one item for this
            // journey.
            ViewUtils.setVisible(it, adapter.getItemCount() > 0)
        }

        departureRow?.let {
            val time = departureTimeView!!.contentDescription
            // The row's description combines the stop with the time view's current content
            // description; the final flag is true here for departure and false below for arrival.
            it.contentDescription = NotificationTextUtils.getNavigateStopTimeDescription(model.context, model.departureStop, time, true)
        }
        arrivalRow?.let {
            val time = arrivalTimeView!!.contentDescription
            it.contentDescription = NotificationTextUtils.getNavigateStopTimeDescription(model.context, model.arrivalStop, time, false)
        }
    }

    /**
     * The adapter counts one item per journey stop and inflates a new row on each getView call.
     */
    inner class StopListAdapter : ItemAdapter() {
        override fun getItemCount(): Int {
            return model.getJourney().getStopCount();
        }

        fun createHeaderView(parent: ViewGroup?): View? {
            return null
        }

        override fun getView(index: Int, parent: ViewGroup): View? {
            // No row is produced while context is null.
            val context: Context = context ?: return null
            val journey = model.getJourney()
            // First and last stop use the full stop layout, all others the stopover layout
            val isIntermediateStop = index != 0 && index != journey.getStopCount() - 1
            // Example with 4 stops: index 0 gets only a decline line, index 3 only an incline, and
            // indices 1 and 2 use the stopover layout with both.
            val needsIncline = index != 0
            val needsDecline = index != journey.getStopCount() - 1
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(if (isIntermediateStop) de.talnolor.android.R.layout.haf_view_journey_stopover else de.talnolor.android.R.layout.haf_view_journey_stop, parent, false) as StopLineView
            val messageMapping = MessageMapping.getInstance(context)
            val locationMessagesAdapter = ViewListAdapter(context, messageMapping.messageMap["NavigateLocation"], journey.getStop(index), true)
            val iconsAdapter = IconResIdsAdapter(context, messageMapping.messageMap["NavigateLocationInfo"], journey.getStop(index))
            view.setStop(journey.getStop(index), model.getLineResourceProvider(), needsIncline, needsDecline, isIntermediateStop, null, false, false, locationMessagesAdapter, null, iconsAdapter)
            view.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height))
            view.isClickable = false
            // Each created row hands its perl view to the card's shared updater, keyed by this
            // stop index.
            perlUpdater.addOrUpdatePerl(view.perlView, index)
            return view
        }
    }

    override fun getLayoutResId(): Int {
        // Layout comes from the android R class, while the view ids bound above come from the spf
        // R class.
        return de.talnolor.android.R.layout.haf_navigate_swipe_card_journey;
    }
}
