/*
 * Binder proxy for a remote tile provider, built on AbstractProxy with the tile-provider
 * descriptor.
 */
package talnolor;

import android.os.IBinder;

public final class TileProviderProxy extends AbstractProxy implements RemoteTileProvider {
    public TileProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate", 1);
    }
}
