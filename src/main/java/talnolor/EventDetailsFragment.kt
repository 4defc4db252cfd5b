/*
 * Shows a selected event's web page next to a map centered on the event, with buttons to search a
 * trip there and to go back. showEventDetails stores the tapped event in the activity-scoped
 * EventViewModel before navigating, and onCreateView reads that shared selection back. The store
 * must therefore happen before this view is created.
 */
package talnolor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.events.R
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.events.EventView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DeferredCallback
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.extension.setupDarkmode

/**
 * Screen showing the details of an event.
 */
class EventDetailsFragment : TalnolorScreen() {

    lateinit var event: EventDetailsData

    init {
        setTitle(R.string.haf_title_event_details)
        isFrameLayout = true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The event comes from the activity-scoped view model, not from fragment arguments; if
        // nothing is selected, the non-null assertion throws NullPointerException.
        event = ViewModelProvider(requireActivity()).get(EventViewModel::class.java).selectedEvent!!
        val view = inflater.inflate(R.layout.haf_screen_event_details, container, false) as ViewGroup
        val wv = view.findViewById<WebView>(R.id.container)

        // When offline, the web view is hidden and the error message is shown instead, so no page
        // load is attempted.
        if (AppUtils.isDeviceOnline(requireContext())) {
            wv.setupDarkmode()
            wv.loadUrl(event.url)
            wv.settings.javaScriptEnabled = true
        } else {
            ViewUtils.setVisible(view.findViewById<View>(R.id.event_error_msg), true)
            ViewUtils.setVisible(wv, false)
        }

        val searchBtn = view.findViewById<View>(R.id.button_search)
        // When the configuration blocks trip search calls, the button is hidden; otherwise a tap
        // starts a trip search to the event's destination location.
        if (!MainConfig.instance.isTripSearchPreventCall) {
            searchBtn.setOnClickListener {
                TripHelper.search(
                    (requireActivity() as ScreenNavigationProvider).screenNavigation,
                    event.eventPass.destLoc,
                    true
                )
            }
        } else {
            ViewUtils.setVisible(searchBtn, false)
        }

        setupMap(event)

        // On phone layouts the map button is made visible and navigates back; on tablets its
        // visibility is left as the layout sets it.
        if (!AppUtils.isTabletLayout) {
            val buttonMap = view.findViewById<View>(R.id.detail_map_button)
            buttonMap.visibility = View.VISIBLE
            buttonMap.setOnClickListener {
                (requireActivity() as ScreenNavigationProvider).screenNavigation.goBack()
            }
        }
        return view
    }

    private fun setupMap(data: EventDetailsData?) {
        val activity = requireActivity()
        // fall back to the default map configuration if there is no "events" configuration
        val configurationKey = if (MapConfigManager.tryLoadConfig(activity, "events")) "events" else "default"
        // These arguments select the map configuration, a view model scope string, a flyout button
        // mask of 0, an initial zoom on the current position, and a detailed flyout when the main
        // config enables it.
        val args = Bundle()
        args.putString("de.talnolor.map.ARG_CONFIG_NAME", configurationKey)
        args.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "event_details")
        args.putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0)
        args.putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true)
        args.putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", MainConfig.instance.isUseMapFlyout)
        val model = MapViewModel.create(activity, this, args)
        // The event's location is put on the map; once it is there, the event is selected and the
        // camera moves to it.
        val event = data ?: return
        val location = event.location ?: return
        awaitDeferred(model.addToMapAsync(location), DeferredCallback { model.selectEvent(event) }, viewLifecycleOwner)
    }

    companion object {
        @JvmField
        val FLAG_NONE = 0b0000

        /**
         * Views that are not EventView are ignored. The request pairs this fragment with an
         * EventMapScreen. dv must be a ScreenNavigation, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun showEventDetails(activity: ComponentActivity, dv: TalnolorViewHost, view: View) {
            if (view !is EventView) return
            ViewModelProvider(activity).get(EventViewModel::class.java).selectedEvent = view.event
            val eventDetailsRequest = ScreenRequest(
                EventDetailsFragment(),
                EventMapScreen.newInstance(activity),
                1
            )
            (dv as ScreenNavigation).navigate(null, eventDetailsRequest)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs on every resume, so returning to this screen reports it again.
        Webbug.trackScreen(requireActivity(), "events-details")
    }
}
