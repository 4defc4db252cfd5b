package talnolor

import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen

// Out of the build (README).

// Branch of LocationSelectionListener that no caller in the tree reaches (its only caller,
// MapPlannerScreen, uses mode 1): ScreenDescriptor and AppServices.Builder exist nowhere in the
// tree (another version). Moved here as it stood.
@Suppress("unused")
private fun locationSelectionListenerLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            0 -> {
                val screen = target as MapScreen
                val requestParams: RequestParams = ConnectionRequestStore.getParams()
                var i2 = 100
                // A value of 100 sets the start and uses descriptor 200; any other value sets the
                // destination and uses descriptor 100.
                if (i === 100) {
                    requestParams.start = location
                    requestParams.refresh()
                    i2 = 200
                } else {
                    requestParams.destination = location
                }

                val descriptor = ScreenDescriptor(i2)
                val servicesBuilderInstance = AppServices.Builder.instance
                val it = screen.viewNavigator
                servicesBuilderInstance.getScreenNavigator(it).execute(requestParams, descriptor)
            }
    }
}
