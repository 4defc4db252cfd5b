/*
 * Drives the map camera for a followed journey through three CameraAnimator modes. The default
 * camera copies the map's zoom, the expanding camera follows bearing and may tilt, and the
 * crosshair camera is flat at a fixed zoom. showJourney, focusJourney and resetCameraTo each run
 * while locked on the controller. Each of them stops the other modes, starts at most one, and
 * posts the crosshair visibility to the view model. Starting a mode posts a delayed task to the
 * main-thread handler and registers a builder callback that calls moveCamera again.
 */
package talnolor;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;

/**
 * This class controls the camera movements on the map view during a journey animation
 */
public class JourneyMapController {

    /**
     * Bound to the main looper, so tasks posted by CameraAnimator.start run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MapViewModel mapViewModel;
    public final MapComponent mapComponent;
    /**
     * Each public method below leaves at most one of these three active.
     */
    public final CameraAnimator defaultCamera, expandingCamera, crosshairCamera;
    /**
     * Stays false unless the map configuration and its live-map part both exist when the
     * controller is built.
     */
    public boolean followTrain;

    public JourneyMapController(MapViewModel mapViewModel, MapComponent mapComponent) {
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        // The current zoom may be null, in which case the default camera starts from 0.
        Float zoomLevel = mapViewModel.getZoomLevel().getValue();
        defaultCamera = new CameraAnimator(
            zoomLevel != null ? zoomLevel : 0,
            false, false,
            false, false
        );
        // Expanding camera: zoom 17, follows the journey's bearing, allows tilt and keeps its own
        // zoom instead of the map's.
        expandingCamera = new CameraAnimator(
            17.0f,
            true, true,
            false, true
        );
        // Crosshair camera: zoom 17, no bearing and no tilt, and it also keeps its own zoom.
        crosshairCamera = new CameraAnimator(
            17.0f,
            false, false,
            true, true
        );

        if (mapViewModel.getMapConfiguration().getValue() != null
            && mapViewModel.getMapConfiguration().getValue().getLiveMapConfiguration() != null) {
            followTrain = mapViewModel.getMapConfiguration().getValue().getLiveMapConfiguration().getFollowTrain3D();
        }
    }

    /**
     * Follows the given journey with the default camera, zoomed in to at least the given level.
     * Without a journey the camera is reset.
     */
    public void showJourney(MatchingJourney matchingJourney, int minZoomLevel) {
        synchronized (this) {
            // The level is never below minZoomLevel: a map at 12 with minimum 15 gives 15, while a
            // map at 16 gives 16.
            float zoomLevel = Math.max(mapComponent.getZoomLevel(), minZoomLevel);
            if (matchingJourney != null) {
                crosshairCamera.stop();
                // The zoom fields only ever grow here, while the position builders take the new
                // level as it is.
                crosshairCamera.zoom = Math.max(crosshairCamera.zoom, zoomLevel);
                crosshairCamera.positionBuilder.setZoom(zoomLevel);
                expandingCamera.stop();
                defaultCamera.zoom = Math.max(defaultCamera.zoom, zoomLevel);
                defaultCamera.positionBuilder.setZoom(zoomLevel);
                defaultCamera.start(new JourneyTarget(matchingJourney));
            }
            else {
                resetCamera(null);
            }
            // Showing a journey always hides the crosshair, on both branches.
            MiscUtils2.INSTANCE.postToUiThreadNow(mapViewModel.getShowCrosshair(), Boolean.FALSE);
        }
    }

    /**
     * Follows the given journey with the expanding camera and allows camera interaction.
     * Without a journey the camera is reset.
     */
    public void focusJourney(MatchingJourney matchingJourney) {
        synchronized (this) {
            if (matchingJourney != null) {
                mapComponent.setBlockingCameraInteraction(false); // let the user change the camera
                crosshairCamera.stop();
                defaultCamera.stop();
                expandingCamera.start(new JourneyTarget(matchingJourney));
            }
            else {
                resetCamera(null);
            }
            MiscUtils2.INSTANCE.postToUiThreadNow(mapViewModel.getShowCrosshair(), Boolean.FALSE);
        }
    }

    /**
     * Reports only whether the expanding camera is active, not the default or crosshair camera.
     */
    public boolean isAnimating() {
        synchronized (this) {
            return expandingCamera.isActive;
        }
    }

    /**
     * Stops the following cameras and blocks camera interaction on the map.
     */
    public void resetCamera(MatchingJourney matchingJourney) {
        // A null journey gives a null target, so the crosshair camera is stopped rather than
        // started.
        resetCameraTo(matchingJourney != null ? new JourneyTarget(matchingJourney) : null);
    }

    public final void resetCameraTo(JourneyTarget target) {
        synchronized (this) {
            mapComponent.setBlockingCameraInteraction(true);
            // Read before the stops below, because stopping clears isActive; the crosshair camera
            // only takes over from an active expanding camera.
            boolean shouldShowCrosshair = expandingCamera.isActive;
            defaultCamera.stop();
            expandingCamera.stop();
            if (target != null && shouldShowCrosshair) {
                crosshairCamera.start(target);
            }
            else {
                crosshairCamera.stop();
            }
            // The crosshair is shown according to the EXPANDING_MAP_WITH_CROSSHAIR setting, with
            // true passed as the default, whether or not the crosshair camera started.
            MiscUtils2.INSTANCE.postToUiThreadNow(mapViewModel.getShowCrosshair(), MainConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true));
        }
    }

    /**
     * One camera mode acting on the outer controller's map. isActive gates every move. isPending
     * is set by start and cleared by stop; while set, it makes moves animated, tilts a tilting
     * camera in and keeps the builder's zoom.
     */
    public class CameraAnimator {

        public final boolean followBearing, allowTilt, keepZoom, useMapZoom;
        public volatile boolean isActive, isPending;
        public final ZoomPositionBuilder positionBuilder;
        public float zoom;
        /**
         * One-slot array passed to getCurrentPos for bearing; its slot is turned into degrees by
         * indexToDegrees.
         */
        public final int[] bearingHolder = new int[1];

        public CameraAnimator(float zoom, boolean followBearing, boolean allowTilt, boolean keepZoom, boolean useMapZoom) {
            this.positionBuilder = new ZoomPositionBuilder().setZoomValue(zoom);
            this.zoom = zoom;
            this.followBearing = followBearing;
            this.allowTilt = allowTilt;
            this.keepZoom = keepZoom;
            this.useMapZoom = useMapZoom;
        }

        /**
         * Does nothing unless the map is loaded and the camera is active, and a forced instant
         * move is dropped while the camera is still pending.
         */
        public final synchronized void moveCamera(boolean forceInstantMove, JourneyTarget target) {
            if (mapComponent.isMapLoaded() && isActive && (!isPending || !forceInstantMove)) {
                if (target != null) {
                    long now = System.currentTimeMillis();

                    GeoPoint currentPosition = null;
                    // Cameras that ignore bearing pass null here, and their bearing is set to 0
                    // below.
                    int[] bearing = followBearing ? bearingHolder : null;
                    // A journey target uses the journey's position at the current time and a
                    // location target its fixed point; with neither set, the camera does not move.
                    if (target.journey != null) {
                        currentPosition = target.journey.getCurrentPos(now, bearing, false);
                    }
                    else if (target.location != null) {
                        currentPosition = target.location.getPoint();
                    }

                    if (currentPosition != null) {
                        positionBuilder
                            .setBoundsValue(currentPosition)
                            .setBearingValue(followBearing ? MiscUtils2.INSTANCE.indexToDegrees(bearingHolder[0]) : 0)
                            .setIsAnimated(isPending);

                        if (!allowTilt) {
                            positionBuilder.setTilt(0f); // reset tilt
                        }
                        else if (isPending) {
                            positionBuilder.setTilt(90f); // force tilt in
                        }

                        // Only cameras without their own zoom copy the map's zoom, and only on
                        // moves that are not pending.
                        if (!useMapZoom && !isPending) {
                            positionBuilder.setZoom(mapComponent.getZoomLevel()); // keep the map's current zoom
                        }

                        mapViewModel.updateCamera(positionBuilder);
                    }
                }
            }
        }

        public void start(JourneyTarget target) {
            isPending = true;
            isActive = true;
            // The callback re-runs moveCamera with this target, unforced; each start replaces it,
            // so the previous target is dropped.
            positionBuilder.setCallback(() -> moveCamera(false, target));
            // After 300 ms the main-thread handler runs a MultiTaskRunnable given this camera, the
            // target and 4.
            handler.postDelayed(new MultiTaskRunnable(this, target, 4), 300);
        }

        public void stop() {
            // Once cleared, later moveCamera calls, builder callbacks included, return without
            // moving.
            isActive = false;
            isPending = false;
        }
    }

    /**
     * Each constructor sets exactly one of location or journey; moveCamera checks journey first.
     */
    public static final class JourneyTarget {

        public Location location;
        public MatchingJourney journey;

        public JourneyTarget(MatchingJourney journey) { this.journey = journey; }
        public JourneyTarget(Location location) { this.location = location; }
    }
}
