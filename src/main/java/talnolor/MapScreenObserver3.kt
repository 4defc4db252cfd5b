package talnolor

import androidx.lifecycle.Observer
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.map.screen.MapScreen

/**
 * `type` fixes which value type this observer receives. A value of another type fails the cast
 * with an exception.
 */
class MapScreenObserver3(val screen: MapScreen, val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val state = value as ConnectionFocusState?
                val footwalk = state?.focusedSection as? FootwalkSection
                // The walk flyout opens only when the focused section is a footwalk.
                if (state != null && footwalk != null) {
                    screen.viewModel.showFlyout(
                        WalkDirectionsFlyout(
                            screen.requireContext(),
                            state.connection,
                            footwalk,
                            screen.viewModel,
                            screen.mapComponent,
                            state.showDelays,
                            state.showPlatform,
                            state.showOnMap,
                            screen.mapContent
                        )
                    )
                }
            }

            1 -> {
                value as Unit?
                val dialog = MapOverlayDialogFragment()
                // The dialog gets the screen's own arguments bundle.
                dialog.arguments = screen.requireArguments()
                (screen.screenNavigation as ScreenNavigation).showScreen(dialog)
            }

            2 -> {
                value as Unit?
                screen.flyout?.close(false)
            }

            else -> {
                // Every type other than 0 to 3 is treated as a flyout config.
                value as FlyoutViewConfig?
                screen.onFlyoutProvided(value)
            }
        }
    }

}
