/*
 * Builds a map-layer bottom sheet whose toggle buttons switch the live map, network (routemap) and
 * walk-circle layers. The constructor inflates the layout and wires listeners to whichever buttons
 * the layout contains. onAttachedToWindow then hides each layer group the current configuration
 * lacks and sets each button from stored state. Checked-change listeners write the new state into
 * the view model or the layer settings, while click listeners report user taps on the live map and
 * network buttons. mapViewModel and mapLayerSettings must be assigned before the view is attached,
 * because the attach step and the listeners use them without null checks.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.common.CommonUtils;
import app.core.map.data.MapConfiguration;
import app.core.map.data.RoutemapSettings;
import app.core.map.data.WalkCircleSettings;
import app.core.map.settings.MapLayerSettings;
import app.core.map.view.MapBottomSheetCloseListener;
import app.core.util.ResourceUtils;
import app.core.util.ViewUtils;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;

import r.c.c.u.h;

public class MapMaterialBottomSheet extends FrameLayout {
    public MapViewModel mapViewModel;
    public MapLayerSettings mapLayerSettings;

    public MultiStateToggleButton materialToggleButton;
    public CompoundButton liveMapButton;
    public CompoundButton networkButton;
    public CompoundButton walkCirclesButton;

    public View.OnClickListener onCloseClickListener;

    public MapMaterialBottomSheet(Context context) {
        super(context);

        inflate(getContext(), R.layout.haf_view_map_bottom_sheet, this);
        materialToggleButton = findViewById(R.id.button_map_material);

        // Each button is looked up and wired only if it is present, so a layout may leave out any
        // layer control without breaking the sheet.
        liveMapButton = findViewById(R.id.button_map_live_map);
        if (liveMapButton != null) {
            // Each button gets two listeners: the checked-change listener applies the layer state
            // and the click listener only tracks. A user tap toggles the CompoundButton before
            // onClick runs, so the tracker sees the new state. A setChecked call from code fires
            // only the checked-change listener.
            liveMapButton.setOnCheckedChangeListener(new LiveMapCheckedListener());
            liveMapButton.setOnClickListener(new MapLayerClickListener(liveMapButton, "livemap"));
        }

        networkButton = findViewById(R.id.button_map_network);
        if (networkButton != null) {
            networkButton.setOnCheckedChangeListener(new NetworkCheckedListener());
            networkButton.setOnClickListener(new MapLayerClickListener(networkButton, "routemap"));
        }

        // Walk circles get no click listener, so their taps are never reported to tracking.
        walkCirclesButton = findViewById(R.id.button_map_walk_circles);
        if (walkCirclesButton != null) {
            walkCirclesButton.setOnCheckedChangeListener(new WalkCircleCheckedListener());
        }

        View closeButton = findViewById(R.id.image_map_flyout_close);
        View.OnClickListener closeClickListener = new MapBottomSheetCloseListener(this);

        if (closeButton != null) {
            closeButton.setOnClickListener(closeClickListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Read once here and shared by the network and walk-circle checks below; a null value
        // hides both of those groups.
        MapConfiguration mapLayers = mapViewModel.mapConfiguration.d();

        if (liveMapButton != null) {
            boolean hasLiveMapLayer = CommonUtils.isTrue(mapLayerSettings.liveMapAvailable.d());
            ViewUtils.setVisible(findViewById(R.id.group_map_live_map), hasLiveMapLayer);
            // The stored state is restored only for a visible group. setChecked fires
            // LiveMapCheckedListener only when the value differs from the button's current state,
            // so restoring can write back into the configuration's live map.
            if (hasLiveMapLayer) {
                liveMapButton.setChecked(mapLayerSettings.liveMapEnabled);
            }
        }

        if (networkButton != null) {
            boolean hasRoutemapLayer = mapLayers != null && mapLayers.getRoutemap() != null;
            ViewUtils.setVisible(findViewById(R.id.group_map_network), hasRoutemapLayer);
            if (hasRoutemapLayer) {
                networkButton.setChecked(mapLayerSettings.routemapSettings.enabled);
            }
        }

        if (walkCirclesButton != null) {
            ImageView walkCirclesImage = findViewById(R.id.group_map_walk_circles_image);
            // The icon is replaced only when a walk-circle config exists; its resource name is
            // resolved at runtime, with 0 as the fallback id.
            if (walkCirclesImage != null && mapLayers != null && mapLayers.getWalkCircleConfig() != null) {
                String resName = mapLayers.getWalkCircleConfig().getIconResName();
                int resId = ResourceUtils.getResourceId(getContext(), resName, 0);
                walkCirclesImage.setImageResource(resId);
            }

            // The group shows only when a walk-circle config exists and asks for a toggle button;
            // with no stored settings the button is left unchecked.
            boolean hasWalkCircleLayerAndBtnCb =
                    mapLayers != null
                            && mapLayers.getWalkCircleConfig() != null
                            && mapLayers.getWalkCircleConfig().getShowToggleButton();
            ViewUtils.setVisible(findViewById(R.id.group_map_walk_circles), hasWalkCircleLayerAndBtnCb);
            if (hasWalkCircleLayerAndBtnCb) {
                WalkCircleSettings mapWalkcircleSettings = mapViewModel.walkCircleSettings.d();
                walkCirclesButton.setChecked((mapWalkcircleSettings != null) && mapWalkcircleSettings.enabled);
            }
        }
    }

    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        this.onCloseClickListener = onClickListener;
    }


    /*
     * OnCheckedChangeListeners to change map layers by switching the layer buttons
     */
    public class LiveMapCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MapViewModel vm = mapViewModel;
            MapConfiguration mapLayers = vm.mapConfiguration.d();
            if (mapLayers != null) {
                LiveMap vehicles = mapLayers.getLiveMap();
                if (vehicles != null) {
                    vehicles.setEnabled(isChecked);
                }
            }
            // This call on liveMapChanged is made even when there is no configuration or live map,
            // so it runs on every toggle.
            h.w1(vm.liveMapChanged);
        }
    }

    public class NetworkCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Network state lives in mapLayerSettings, the same object onAttachedToWindow reads,
            // so the next attach restores the value set here.
            RoutemapSettings routemapSettings = mapLayerSettings.routemapSettings;
            routemapSettings.enabled = isChecked;
            routemapSettings.notifyChanged();
        }
    }

    public class WalkCircleCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            WalkCircleSettings newState = mapViewModel.walkCircleSettings.d();
            // Without stored walk-circle settings the toggle changes nothing; otherwise the change
            // is announced with the WALK_CIRCLE tag.
            if (newState != null) {
                newState.enabled = isChecked;
                newState.notifyChanged("WALK_CIRCLE");
            }
        }
    }

    /**
     * Static, and holding only a Checkable and a layer name, so one class serves both tracked
     * buttons.
     */
    public static class MapLayerClickListener implements View.OnClickListener {

        public final String layerType;
        public final Checkable layerButton;

        public MapLayerClickListener(Checkable layerButton, String layerType) {
            this.layerType = layerType;
            this.layerButton = layerButton;
        }

        @Override
        public void onClick(View view) {
            boolean isChecked = layerButton.isChecked();
            // Example: tapping an unchecked network button checks it first, so isChecked is true
            // and the event sent is mobilitymap-layer-added with type routemap.
            String eventType = isChecked ?
                    "mobilitymap-layer-added" : "mobilitymap-layer-removed";
            Webbug.trackEvent(eventType, new Webbug.Param("type", layerType));
        }
    }
}
