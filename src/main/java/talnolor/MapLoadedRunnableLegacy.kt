package talnolor

// Out of the build (README).

// Branches of MapLoadedRunnable that no caller in the tree reaches (its callers use kinds 10, 16, 19, 20, 21, 22, else);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun mapLoadedRunnableLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            9 -> HaconMapComponent.onDestroyMap(target as HaconMapComponent)
            11 -> (target as LocationScreen).apply {
                viewModel.refreshRequested.setValue(true)
            }
            15 -> (target as JourneyFlyout).apply {
                if (compactMode) {
                    journeyPainter.drawCompact(journeyHolder.journey)
                } else {
                    journeyPainter.draw(journeyHolder.journey, drawStyle)
                }
                // Details are loaded at most once, because loadingDetails is set once the load
                // starts. When details are disabled, detailsContent is shown as it is, which may
                // be null.
                if (detailsContent == null && !loadingDetails && detailsEnabled()) {
                    val loader = JourneyDetailsLoader(context)
                    detailsLoader = loader
                    loader.load(journeyHolder.journey, DetailsCallback(null))
                    loadingDetails = true
                } else if (!detailsEnabled()) {
                    flyoutHost.showContent(detailsContent, FlyoutOptions.defaults())
                } else {
                    updateContent()
                }
            }
            23 -> (target as DismissAction).apply {
                fragment.dialog.dismiss()
                (fragment.viewNavigator as ScreenNavigation).goBack()
                // An empty result bundle is dispatched only when resultKey is set, after the
                // dialog is dismissed and the screen goes back.
                fragment.resultKey?.let { FragmentResultManager.dispatchResult(it, Bundle()) }
            }
            25 -> showStationBoard(target as Context)
    }
}
