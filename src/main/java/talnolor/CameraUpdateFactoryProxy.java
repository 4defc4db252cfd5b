/*
 * Client-side binder proxy for the remote ICameraUpdateFactoryDelegate interface. Its descriptor
 * goes to AbstractProxy along with the value 1. Each method takes a parcel from obtainParcel and
 * writes its arguments. It sends them with transact under a fixed code: 9, 7 or 10. It then reads
 * one strong binder from the reply, wraps it with c41.a.I0, and recycles the reply before
 * returning it.
 */
package talnolor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactoryProxy extends AbstractProxy implements CameraUpdateFactoryDelegate {
    public CameraUpdateFactoryProxy(IBinder impl) {
        super(impl,
                "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate",
                1);
    }

    @Override
    public final c41 newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
        Parcel parcel = obtainParcel();
        // The remote side reads arguments in write order, so the LatLng must go before the zoom
        // float.
        ParcelUtils.writeTo(parcel, latLng);
        parcel.writeFloat(zoom);
        parcel = transact(9, parcel);
        c41 update = c41.a.I0(parcel
                .readStrongBinder());
        parcel.recycle();
        return update;
    }

    @Override
    public final c41 newCameraPosition(CameraPosition cameraPosition) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeTo(parcel, cameraPosition);
        parcel = transact(7, parcel);
        c41 update = c41.a.I0(parcel
                .readStrongBinder());
        parcel.recycle();
        return update;
    }

    @Override
    public final c41 newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeTo(parcel, bounds);
        parcel.writeInt(padding);
        parcel = transact(10, parcel);
        c41 update = c41.a.I0(parcel
                .readStrongBinder());
        parcel.recycle();
        return update;
    }

}
