/*
 * Cluster item whose position is the given LatLng, handed to ClusterItemBase.
 */
package talnolor;

import com.google.android.gms.maps.model.LatLng;

public class LatLngClusterItem extends ClusterItemBase {
    public LatLngClusterItem(LatLng position, Double magnitude) {
        super(position);
    }
}
