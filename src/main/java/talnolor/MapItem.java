package talnolor;

/**
 * An object placed on the map through an overlay; counts how often it is in use, so that it is
 * removed only when nothing shows it any more.
 */
public interface MapItem {

    MapOverlay getOverlay();

    void addHitCount();

    void removeHitCount();

    int getHitCount();
}
