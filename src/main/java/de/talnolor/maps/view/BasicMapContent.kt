package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.map.viewmodel.MapViewModel
import talnolor.TalnolorViewHost

/**
 * The layer of controls drawn over the map of a map screen (buttons, search field, indicators).
 * A subclass lays out its controls and binds them to the screen's [MapViewModel] in
 * [bindViewModel].
 */
abstract class BasicMapContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var liveMapButtons = false

    /** Whether the host screen shows the live map buttons. */
    val hasLiveMapButtons: Boolean
        get() = liveMapButtons

    /** Whether the content is between [start] and [stop]. */
    var isStarted = false
        private set

    open fun setHasLiveMapButtons(hasLiveMapButtons: Boolean) {
        liveMapButtons = hasLiveMapButtons
    }

    /** Binds the controls to [model] for the lifetime of [owner]; the base layer has no controls to bind. */
    open fun bindViewModel(owner: LifecycleOwner, fragment: FragmentManager, model: MapViewModel, livemapNavigation: TalnolorViewHost) {}

    fun bind(owner: LifecycleOwner, fragment: FragmentManager, model: MapViewModel, livemapNavigation: TalnolorViewHost) {
        bindViewModel(owner, fragment, model, livemapNavigation)
    }

    /** The layout that holds the controls. */
    abstract fun getContentLayout(): RelativeLayout

    /** Space kept free above the controls; [paddingTop] is a dimension resource id, 0 for none. */
    open fun setPaddingTop(paddingTop: Int) {}

    /** Called when the host screen becomes visible. */
    open fun start() {
        isStarted = true
    }

    /** Called when the host screen is no longer visible. */
    open fun stop() {
        isStarted = false
    }

    open fun onStartNavigation() {}

    open fun onStopNavigation() {}
}
