/*
 * Hosts the map's overlay controls: it inflates the button layout into itself and looks up every
 * control in init. bindViewModel then ties each control's visibility to a MapViewModel LiveData
 * and its click to a model callback. Location search goes through a LocationSearchLauncher created
 * during binding, whose results feed a LocationResultObserver and which receives transport
 * registries from the model's map content events. The map mode toggle is shown when either the
 * model's flag or the inherited hasLiveMapButtons is set. bindViewModel must run before
 * locationSearchLauncher is read, because the backing lateinit is only assigned there.
 */
package de.talnolor.maps.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.ui.view.ArrowView
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeContent
import talnolor.InstanceHolder
import talnolor.LocationResultObserver
import talnolor.TalnolorViewHost
import talnolor.LocationSearchLauncher
import java.util.Objects

internal open class DefaultMapContent(context: Context) : BasicMapContent(context) {

    /**
     * Assigned only in bindViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resultReceiver: LocationSearchLauncher

    /** The location search of the search button; set in bindViewModel. */
    val locationSearchLauncher: LocationSearchLauncher
        get() = resultReceiver

    /**
     * Spacer whose height setPaddingTop controls.
     */
    private lateinit var topBarrier: View

    /** Runs the delayed updates of the journey preview on the main thread. */
    val previewHandler = Handler(Looper.getMainLooper())

    lateinit var sideDrawerButton: View
    private lateinit var locationSearchButton: View

    /**
     * Nullable, and bindViewModel only observes the map mode flag when this button was found.
     */
    private var mapModeButton: View? = null
    private lateinit var bookTaxiButton: View
    private lateinit var tripSearchButton: View
    private lateinit var qrCodeButton: View
    private lateinit var settingsButton: View

    var liveMapButton: ImageButton? = null

    private lateinit var currentPositionButton: View
    private lateinit var listFlyoutButton: View
    private lateinit var boundingBoxButton: View

    var mapArrow: ArrowView? = null

    private lateinit var loadingIndicator: LoadingIndicatorView

    /**
     * Holds the last value of model.mapModeButtonVisible. It stays false until that LiveData
     * emits, or for good when there is no mode button.
     */
    private var liveMapButtonsVisible = false

    /**
     * Setting clipToPadding to false lets child views draw into the padding area.
     */
    init {
        clipToPadding = false

        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.haf_view_default_map_content_toggle, this, true)
        topBarrier = findViewById(R.id.haf_map_top_barrier)

        mapModeButton = findViewById(R.id.button_map_mode)
        liveMapButton = findViewById(R.id.button_map_live_map)

        currentPositionButton = findViewById(R.id.button_map_current_position)
        listFlyoutButton = findViewById(R.id.button_map_list_flyout)
        sideDrawerButton = findViewById(R.id.button_map_sidedrawer)
        locationSearchButton = findViewById(R.id.button_map_location_search)
        mapArrow = findViewById(R.id.view_map_arrow)

        bookTaxiButton = findViewById(R.id.button_map_book_taxi)
        tripSearchButton = findViewById(R.id.button_map_trip_search)
        qrCodeButton = findViewById(R.id.button_map_qr_code)
        settingsButton = findViewById(R.id.button_map_settings)
        loadingIndicator = findViewById(R.id.map_loading_indicator)

        boundingBoxButton = findViewById(R.id.button_map_bounding_box)
    }

    /**
     * The toggle shows if either source asks for it; for example, a model flag of false with
     * hasLiveMapButtons true still shows it.
     */
    private fun updateToggleVisibility() {
        ViewUtils.setVisible(mapModeButton, liveMapButtonsVisible || hasLiveMapButtons)
    }

    /**
     * The toggle is recomputed after the inherited setter has run.
     */
    override fun setHasLiveMapButtons(hasLiveMapButtons: Boolean) {
        super.setHasLiveMapButtons(hasLiveMapButtons)
        updateToggleVisibility()
    }

    /**
     * Wires every control to model, with each observer tied to owner's lifecycle. InstanceHolder
     * must already hold an instance, or requireNonNull throws a NullPointerException before
     * anything is bound.
     */
    override fun bindViewModel(owner: LifecycleOwner, fragment: FragmentManager, model: MapViewModel, livemapNavigation: TalnolorViewHost) {
        // Requires the app component to be available before binding
        Objects.requireNonNull(InstanceHolder.getInstance())
        // The launcher is stored so that the search button and the transport events reach the same
        // instance.
        val searchFlow = LocationSearchLauncher(owner, livemapNavigation, "defaultMapContentInput")
        resultReceiver = searchFlow
        searchFlow.observeResult(LocationResultObserver(this, owner, model))

        BindingUtils.bindVisibleOrGone(listFlyoutButton, owner, model.listFlyoutButtonVisible)
        ViewUtils.setOnClickListener(listFlyoutButton) { view -> model.selectList.invoke() }

        BindingUtils.bindVisibleOrGone(boundingBoxButton, owner, model.boundingBoxButtonVisible)
        ViewUtils.setOnClickListener(boundingBoxButton) { view -> model.selectBoundingBox.invoke() }

        BindingUtils.bindVisibleOrGone(currentPositionButton, owner, model.currentPositionButtonVisible)
        ViewUtils.setOnClickListener(currentPositionButton) { view -> model.selectCurrentPosition.invoke() }

        // Applies the current toolbox toggle at once. A null config leaves the button as inflated
        // here, and the observer below hides it whenever the config or its live map configuration
        // is null.
        model.mapConfig.value?.liveMapConfiguration?.let {
            liveMapButton?.visibility = if (it.toolboxToggle) View.VISIBLE else View.GONE
        }
        ViewUtils.setOnClickListener(liveMapButton) { view -> model.selectLiveMap.invoke() }

        model.mapConfig.observe(owner) {
            ViewUtils.setVisible(liveMapButton, it?.liveMapConfiguration?.toolboxToggle == true)
        }

        BindingUtils.bindVisibleOrGone(sideDrawerButton, owner, model.sideDrawerButtonVisible)
        ViewUtils.setOnClickListener(sideDrawerButton) { view -> model.selectSideDrawer.invoke() }

        model.sideDrawerButtonVisible.observe(owner) {
            ViewUtils.setVisible(sideDrawerButton, it)
        }

        BindingUtils.bindVisibleOrGone(locationSearchButton, owner, model.locationSearchButtonVisible)
        // resultReceiver was assigned at the start of this method, so the click can use it.
        ViewUtils.setOnClickListener(locationSearchButton) {
            resultReceiver.searchForLocation()
        }

        BindingUtils.bindVisibleOrGone(settingsButton, owner, model.settingsButtonVisible)
        ViewUtils.setOnClickListener(settingsButton) { view -> model.selectSettings.invoke() }

        // Check if there are map mode buttons available
        if (mapModeButton != null) {
            model.mapModeButtonVisible.observe(owner) {
                liveMapButtonsVisible = it
                updateToggleVisibility()
            }
        }
        ViewUtils.setOnClickListener(mapModeButton) { view -> model.selectMapMode.invoke() }

        BindingUtils.bindVisibleOrGone(tripSearchButton, owner, model.tripSearchButtonVisible)
        ViewUtils.setOnClickListener(tripSearchButton) { view -> model.selectTripSearch.invoke() }

        BindingUtils.bindVisibleOrGone(bookTaxiButton, owner, model.bookTaxiButtonVisible)
        ViewUtils.setOnClickListener(bookTaxiButton) { view -> model.selectTaxi.invoke() }

        BindingUtils.bindVisibleOrGone(qrCodeButton, owner, model.qrCodeButtonVisible)
        ViewUtils.setOnClickListener(qrCodeButton) { view -> model.selectQr.invoke() }

        // The arrow starts hidden and pointing up; tapping it asks the model to reposition the
        // map.
        mapArrow?.run {
            setDirectionUp(true)
            setVisibility(View.GONE)
            setOnClickListener { view ->
                model?.selectReposition?.invoke()
            }
        }

        // Each map content event hands its transport registry to the launcher.
        model.mapContentEvent.observeContent(owner) { transportRegistry ->
            resultReceiver.registerMainTransports(transportRegistry)
        }

        model.loadingIndicatorVisible.observe(owner) {
            loadingIndicator.isVisible = it
        }
    }

    override fun getContentLayout(): RelativeLayout = this

    /**
     * paddingTop is a dimension resource id, not pixels: 0 gives a zero-height barrier, and any
     * other value is resolved with getDimensionPixelSize. The new LayoutParams set the width to
     * WRAP_CONTENT.
     */
    override fun setPaddingTop(paddingTop: Int) {
        val height = if (paddingTop == 0) 0 else {
            context.resources.getDimensionPixelSize(paddingTop)
        }
        val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height)
        topBarrier.layoutParams = layoutParams
    }
}
