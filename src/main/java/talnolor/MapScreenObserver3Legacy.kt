package talnolor

// Out of the build (README).

// Branches of MapScreenObserver3 that no caller in the tree reaches (its callers use kinds 0, 1, 2, else);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun mapScreenObserver3LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            3 -> {
                value as LocationRequest2?
                screen.locationManager.setRequest(null)
                if (value != null) {
                    if (value.isStart) {
                        screen.showLocationFlyout(
                            value.location,
                            value.params,
                            true,
                            ModelRefreshAction(value, screen)
                        )
                    } else {
                        if (value.isSelected) {
                            screen.viewModel.selectLocation(
                                value.location,
                                value.radius,
                                value.isReadOnly
                            )
                        }
                        // The flag is reset whether or not a location was selected.
                        value.isSelected = false
                    }
                }
            }

    }
}
