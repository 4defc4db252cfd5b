package de.talnolor.maps.data;

import java.util.List;

import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.pojo.WalkCircleConf;

/**
 * The configuration of one map of the app (modes, layers and which map functions are on),
 * identified by its key.
 */
public interface MapConfiguration {

    String getKey();

    /** Identifies the configuration's content, to tell whether persisted map settings still fit. */
    String getPersistenceVersionCode();

    boolean isCompatibleVersion(String code);

    /** The mode with the given id, else the configuration's default mode. */
    MapMode getDefaultMapMode(String defaultModeId);

    BoundingBox getBoundingBox();

    BoundingBox getBoundingBoxMax();

    List<MapMode> getMapModes();

    LiveMap getLiveMapConfiguration();

    MobilityMap getMobilityMapConfiguration();

    WalkCircleConf getWalkCircles();

    String getName();

    boolean getSaveSettingsPersistent();

    boolean getShowFavorites();

    boolean getShowTakeMeThere();

    NetworkHaitiLayer getNetworkLayer();

    Reachability getReachability();

    boolean isCurrentPositionEnabled();

    boolean isInitialZoomCurrentPositionEnabled();

    boolean isLongClickEnabled();

    boolean isTripSearchEnabled();

    boolean isTiltEnabled();

    boolean isRotationEnabled();

    boolean isFlyoutsInitiallyExpandedEnabledPreHci150();

    boolean isShowBoundingBoxEnabled();

    boolean isLocationSearchEnabled();

    boolean isShowListFlyoutEnabled();

    boolean isSettingsButtonBarShortcutEnabled();

    boolean isSettingsScreenEnabled();

    boolean isQuickWalkButtonEnabled();

    boolean isBookTaxiEnabled();

    boolean isExternalProductFilterEnabled();

    boolean isMaterialSwitcherEnabled();

    boolean isQrCodeEnabled();
}
