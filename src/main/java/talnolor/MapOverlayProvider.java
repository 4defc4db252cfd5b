package talnolor;

/**
 * A map object that draws itself through an overlay once it is on the map.
 */
public interface MapOverlayProvider {
    MapOverlay getInternalShape();
}
