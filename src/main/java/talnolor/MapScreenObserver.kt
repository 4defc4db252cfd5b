/*
 * Routes values from one observed source to the map screen. The kind given to the constructor
 * decides how the untyped value is cast and used: showing live-map buttons, opening journey
 * details, expanding the flyout, resetting the viewport, centering on a point, running a screen
 * action, or zooming. Kind 4 and any unlisted kind fall to the last branch, which needs a
 * ZoomPositionBuilder. A value of the wrong type throws ClassCastException.
 */
package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.Flyout
import de.talnolor.utils.livedata.Event

class MapScreenObserver(private val screen: MapScreen, private val kind: Int) : ValueChangedListener<Any?> {
    override fun onChanged(o: Any?) {
        when (kind) {
            // A null value throws here, because the cast is to a non-null Boolean.
            0 -> screen.mapContent.setHasLiveMapButtons(o as Boolean)
            1 -> {
                //Open the details screen of the journey
                (o as Journey?)?.let {
                    val viewNavigation = screen.provideTalnolorViewNavigation()
                    (viewNavigation as ScreenNavigation).navigateTo(JourneyDetailsScreen.newInstance(it, null), ScreenNavigation.FLAG_PUSH)
                }
            }
            2 -> {
                //expand the flyout
                screen.flyout?.let {
                    // While the flyout has a pending state, the expansion is stored as that
                    // pending state instead of running now.
                    if (it.pendingState == null) {
                        it.expand()
                    } else it.pendingState = Flyout.State.EXPANDED
                }
            }
            3 -> {
                val event = o as Event<*>
                // The viewport resets only when consume() returns non-null.
                event.consume()?.let { screen.mapComponent.resetViewport() }
            }
            5 -> {
                // Centers the camera on the point, keeping the zoom.
                val point = o as GeoPoint
                screen.mapComponent.zoom(ZoomPositionBuilder().setCenterPoint(point).setIsAnimated(true))
            }
            6 -> {
                // An action of the view model's ActionHandler that needs the screen.
                @Suppress("UNCHECKED_CAST")
                (o as (MapScreen) -> Unit).invoke(screen)
            }
            else -> screen.mapComponent.zoom(o as ZoomPositionBuilder)
        }
    }
}
