package talnolor

import de.talnolor.map.screen.MapScreen

// Out of the build (README).
// Branch of ActionRunnable2 that no caller in the tree reaches (its callers use kinds 2, 4, 5, 11, 12, 13,
// 14, 15, 17, 18, 21, 27); the flyout member it calls (Flyout.registerHost) exists nowhere (another
// version). Moved here as it stood.
@Suppress("unused")
private fun actionRunnable2LegacyBranches(kind: Int, target: Any?) {
    when (kind) {
            7 -> {
                val mapScreen = target as MapScreen
                mapScreen.flyout?.registerHost(mapScreen)
            }
    }
}
