package talnolor

/**
 * A map layer that follows a navigation: bound to the navigator, whose route it shows.
 */
interface MapLayerProvider {
    fun bindMapListener(navigator: BaseNavigator?)
}
