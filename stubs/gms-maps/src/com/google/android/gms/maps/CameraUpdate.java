/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps is not served): a camera move to a position. Keeps state, draws nothing. Not the Maps SDK.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
