/*
 * Wraps a remote IBinder with its interface descriptor and hands out pooled request Parcels that
 * already start with that descriptor's interface token.
 */
package talnolor;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BinderProxy implements IInterface {
   public final IBinder binder;
   public final String descriptor;

   public BinderProxy(final IBinder remote, final String interfaceDescriptor) {
      this.binder = remote;
      this.descriptor = interfaceDescriptor;
   }       

   @Override
   public final IBinder asBinder() {
      return binder;
   }       

   public final Parcel newRequestParcel() {
      final Parcel data = Parcel.obtain();
      // The interface token goes in first, before any arguments, so the receiving Binder can check
      // the descriptor before it reads the rest.
      data.writeInterfaceToken(descriptor);
      return data;
   }       
}
