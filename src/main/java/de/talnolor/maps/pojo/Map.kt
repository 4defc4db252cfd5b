/*
 * Holds the settings for one map view as a single kotlinx.serialization data class, so a whole
 * configuration is decoded or encoded in one step. Most fields are feature switches with defaults.
 * The others are optional nested settings or a list of modes. MapMode, BoundingBox and
 * NetworkHaitiLayer values go through their own serializers.
 */
package de.talnolor.maps.pojo

import java.util.ArrayList
import kotlinx.serialization.Serializable

/**
 * Only name has no default, so input missing it fails to decode, while any other absent key takes
 * its default. The modes list and the var fields defaultModeId, networkLayer and qrCodeEnabled can
 * still be changed after decoding, even though this is a data class.
 */
@Serializable
data class Map(
    val livemap: LiveMap? = null,
    val mobilitymap: MobilityMap? = null,
    val name: String,
    val tiltEnabled: Boolean = false,
    val rotationEnabled: Boolean = false,
    val locationSearchEnabled: Boolean = true,
    val settingsScreenEnabled: Boolean = false,
    val settingsButtonBarShortcut: Boolean = false,
    val showBoundingBoxEnabled: Boolean = false,
    val currentPositionEnabled: Boolean = true,
    val externalProductFilterEnabled: Boolean = false,
    /** shows the list flyout in the map */
    val showListFlyoutEnabled: Boolean = false,
    val initialZoomCurrentPositionEnabled: Boolean = true,
    val modes: MutableList<@Serializable(with = MapModeSerializer::class) MapMode> = ArrayList(),
    var defaultModeId: String? = null,
    val materialSwitcherEnabled: Boolean = true,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBox: BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBoxMax: BoundingBox? = null,
    val reachability: Reachability? = null,
    val saveSettingsPersistent: Boolean = false,
    /** show take me there button */
    val showTakeMeThere: Boolean = false,
    val showFavorites: Boolean = false,
    /** haiti network layer configuration */
    @Serializable(with = NetworkHaitiLayerSerializer::class)
    var networkLayer: NetworkHaitiLayer? = null,
    val flyoutsInitiallyExpanded: Boolean = false,
    val longClickEnabled: Boolean = true,
    val bookTaxiEnabled: Boolean = false,
    val tripSearchEnabled: Boolean = false,
    var qrCodeEnabled: Boolean = false,
    /** whether to show the quick walk button in the ui */
    val quickWalkButtonEnabled: Boolean = false,
    val walkCircles: WalkCircleConf? = null
)
