/*
 * Applies values from observed view model fields to a MapScreen, where the kind given at
 * construction picks how the untyped value is cast and used. Each instance handles one kind, and
 * kinds without a branch, such as 3, are ignored. Some branches store state on the screen or its
 * map component, such as the configuration, screen state or maximum bounding box. Others open a
 * screen, dialog or permission request. The event branches consume the event first, so a value
 * that was already handled does nothing.
 */
package talnolor

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import de.talnolor.android.map.R
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoRect
import de.talnolor.location.LocationScreen
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.GeoEvent
import de.talnolor.utils.livedata.BindingUtils
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.livedata.Event
import java.util.Arrays

/**
 * kind must match the type of the observed value, because each branch casts t without checking; a
 * wrong pairing throws ClassCastException.
 */
class MapScreenObserver2(val screen: MapScreen, val kind: Int) : ValueChangedListener<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                // The configuration is stored before onMapConfigurationLoaded so that the callback
                // can read it from the screen.
                screen.configuration = t as MapConfiguration
                screen.onMapConfigurationLoaded(t)
            }
            1 -> {
                val viewNavigation = screen.provideTalnolorViewNavigation()
                val locationScreen = LocationScreen()
                // Existing arguments of the new screen are kept, and only the current-position
                // flag is added.
                val arguments = locationScreen.arguments ?: Bundle()
                arguments.putBoolean("useCurrentPosition", true)
                locationScreen.arguments = arguments
                (viewNavigation as ScreenNavigation).showScreen(locationScreen, ScreenNavigation.FLAG_PUSH)
            }
            2 -> screen.onGeoEvent(t as GeoEvent?)
            4 -> screen.mapComponent.setMaxBoundingBox(t as GeoRect?)
            5 -> {
                // A null value counts as not in preview mode.
                val isPreview = (t as Boolean?) == true
                screen.viewScreen.findViewById<View>(R.id.view_map_preview_mode_click_receiver).apply {
                    BindingUtils.bindContentDescription(this, screen.viewLifecycleOwner, screen.viewModel.previewModeDescription)
                    // The click receiver gets a content description bound to the view model for
                    // the view's lifecycle, and a listener that knows the preview state.
                    setOnClickListener(MapScreenClickListener(isPreview, this@MapScreenObserver2.screen))
                }
                screen.mapContent.apply {
                    visibility = if (isPreview) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                val lookup =
                    (R.id.view_map_fastselector)
                // The fast selector may be absent from the layout, so the lookup tolerates null.
                screen.viewScreen.findViewById<View>(lookup)?.visibility = if (isPreview) View.GONE else View.VISIBLE
                // The map container always hides its descendants from accessibility services, in
                // both modes.
                screen.viewScreen.findViewById<View>(R.id.frag_map_container)?.apply { setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) }
                Unit
            }
            6 -> {
                // The map mode button: the user picks one of the configuration's map modes.
                (t as Event<*>?)?.consume() ?: return
                val modes = screen.viewModel.getMapModes()
                // With no map modes the dialog is not shown.
                if (modes.isEmpty()) {
                    return
                }
                // If the current mode is not in the list, indexOf gives -1 and no item is checked;
                // with modes A, B, C and B active, item 1 is checked.
                val current = modes.indexOf(screen.viewModel.mapMode.value ?: modes.first())
                // A mode without a name is listed by its id.
                val names = modes.map { it.name ?: it.id }.toTypedArray<CharSequence>()
                AlertDialog.Builder(screen.requireContext())
                    .setTitle(R.string.haf_map_mode_title)
                    .setSingleChoiceItems(names, current) { dialog: DialogInterface, which: Int ->
                        screen.viewModel.switchToMapMode(modes[which])
                        // The dialog closes right after a choice; Cancel closes it without
                        // switching.
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.haf_cancel, null)
                    .show()
            }
            7 -> {
                // While the map loads, its notification area says so; a null value counts as not
                // loading.
                if ((t as Boolean?) == true) {
                    // Only true shows the hint; false leaves any shown hint as it is.
                    screen.viewModel.showHint(R.string.haf_map_notification_loading, TalnolorDataTypes.MapHintType.LOADING_INDICATOR)
                }
            }
            8 -> {
                // Asks for the location permission unless it is granted already; the answer goes
                // to the screen's LocationPermissionListener.
                (t as Event<*>?)?.consume() ?: return
                val checker = LocationPermissionChecker(screen.requireContext())
                if (!checker.areAllPermissionsGranted()) {
                    // The request code is the hash of the permission array masked to its low 8
                    // bits, in 0 to 255; a hash of 0x1234 gives 0x34, which is 52.
                    screen.requestPermissionsCompat(checker.managedPermissions, Arrays.hashCode(checker.managedPermissions) and 0xff)
                }
            }
            // A null value clears the stored screen state.
            9 -> screen.screenState = t as Bundle?
            10 -> {
                // The visible area, for the debug view of the map events.
                val area = t as GeoRect?
                LiveDataUtils.emit(screen.viewModel.debugEvents, "visible area: $area")
            }
            11 -> {
                // The padding kept around bounds; zooms take it from the view model.
                val padding = t as Int?
                LiveDataUtils.emit(screen.viewModel.debugEvents, "bounds padding: $padding")
            }
        }
    }

}
