package talnolor

import de.talnolor.maps.floorchooser.FloorChooserView

// Out of the build (README).

// Branch of DeferredViewUpdate that no caller in the tree reaches (its only caller, WebFlyoutView,
// uses kind 1; else stays, its class exists): this tree's FloorChooserView holds its floors as child
// views, the floorAdapter this branch sizes exists nowhere (another version). Moved here as it stood.
@Suppress("unused")
private fun deferredViewUpdateLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            0 -> {
                with(view as FloorChooserView) {
                    // value is the outer height; padding is removed to fit the list.
                    floorAdapter.maxHeight = value - paddingTop - paddingBottom
                    floorAdapter.invalidateSelf()
                }
            }
    }
}
