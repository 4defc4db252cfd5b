/*
 * Makes calls on the IDynamiteLoader interface named in the constructor. Each method gets a
 * request parcel from I0(), writes a wrapper, a string and numeric arguments in a fixed order, and
 * sends it through K with its own transaction code: 2, 8, 4 or 7. It then reads one strong binder
 * from the reply, wraps it with c41.a.I0, and recycles the reply.
 */
package talnolor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class n94 extends v14 {
    public final c41 f1(c41
            objectWrapper, String
                                                  name, int value) throws RemoteException {
        Parcel data = this.I0();
        v54.b(data, objectWrapper);
        data.writeString(name);
        // The receiving side reads arguments in this order, so reordering the writes changes which
        // value lands where.
        data.writeInt(value);
        Parcel reply = this.K(2, data);
        // The binder is read before the reply is recycled, because a recycled parcel must not be
        // read.
        c41 result = c41.a.I0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final c41 k1(c41
                                                              objectWrapper, String name, int value,
                                                      c41 other) throws RemoteException {
        Parcel data = this.I0();
        v54.b(data, objectWrapper);
        data.writeString(name);
        data.writeInt(value);
        // The second wrapper comes last, after the int, for transaction 8.
        v54.b(data, other);
        Parcel reply = this.K(8, data);
        c41 result = c41.a.I0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final c41 l1(c41 objectWrapper,
                                           String name, int value) throws RemoteException {
        Parcel data = this.I0();
        v54.b(data, objectWrapper);
        data.writeString(name);
        data.writeInt(value);
        Parcel reply = this.K(4, data);
        c41 result = c41.a.I0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public n94(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final c41 m1(c41 objectWrapper,
                                          String name, boolean flag, long value) throws RemoteException {
        Parcel data = this.I0();
        v54.b(data, objectWrapper);
        data.writeString(name);
        // The boolean is sent as an int, 1 or 0, ahead of the long.
        data.writeInt(flag ? 1 : 0);
        data.writeLong(value);
        Parcel reply = this.K(7, data);
        c41 result = c41.a.I0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
