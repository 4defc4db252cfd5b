/*
 * Observes value changes for a map request screen. The kind given at construction picks how the
 * changed value is handled.
 */
package talnolor;

import de.talnolor.ui.view.RequestScreenMapInputLayout;

import java.util.List;

public final class ChangeObserver implements ValueChangedListener {

    public final int kind;

    public final MapRequestScreen owner;

    public ChangeObserver(MapRequestScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object data) {
        // Kind 0 expects a flyout config. Any other kind expects a list of point pairs.
        switch (this.kind) {
            case 0:
                FlyoutViewConfig viewConfig = (FlyoutViewConfig) data;
                MapRequestScreen owner = this.owner;
                {
                    // The flyout is hidden only when the config became null while the screen is
                    // active.
                    if ((viewConfig == null) && owner.active) {
                        owner.getMapHost().showFlyout(false);
                    }
                }
                return;
            default:
                List<PointPair> points = (List<PointPair>) data;
                MapRequestScreen owner2 = this.owner;
                {
                    // The overlay's from and to lists are rebuilt from scratch, so stale points
                    // never survive an update.
                    MapInputOverlay overlay = owner2.mapInputLayout.overlay;
                    overlay.fromPoints.clear();
                    overlay.toPoints.clear();

                    for (PointPair p : points) {
                        MapPoint fromPoint = p.from;
                        MapPoint toPoint = p.to;

                        RequestScreenMapInputLayout mapLayout = owner2.mapInputLayout;
                        MapInputOverlay target = mapLayout.overlay;
                        // Adding the from and to points together keeps both lists index-aligned.
                        // Pair i sits at index i in both lists.
                        target.fromPoints.add(fromPoint);
                        target.toPoints.add(toPoint);
                    }
                }
        }
    }
}
