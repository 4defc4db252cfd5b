package talnolor

import de.talnolor.home.view.HomeModuleNearbyPoiView

/**
 * Hands the points of interest found near the current position to the home module [view] (see
 * [TaskRunnable], type 6).
 */
class NearbyPoiUpdater(val view: HomeModuleNearbyPoiView)
