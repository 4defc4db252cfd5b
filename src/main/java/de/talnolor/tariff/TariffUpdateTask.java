/*
 * Runs a tariff lookup for one connection in the background and hands the outcome to a callback.
 * The constructor ties the task to an optional lifecycle owner, whose onDestroy cancels the task.
 * The result, cancellation and destroy paths each end in detachReferences, which drops the owner,
 * context and callback.
 */
package de.talnolor.tariff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.core.data.Connection;
import app.core.data.reconstruction.ReconstructedConnection;

import q.o.i;
import q.o.x;
import q.o.y;

import r.c.c.u.h;

public class TariffUpdateTask extends AsyncTask implements i {
    @SuppressLint("StaticFieldLeak")
    public Context context;

    public TariffUpdateCallback callback;

    public x lifecycleOwner;

    public TariffUpdateTask(x owner, Context context, TariffUpdateCallback callback) {
        this.lifecycleOwner = owner;
        this.context = context;
        this.callback = callback;
        if (owner != null) {
            owner.getLifecycle().a(this);
        }
    }

    public final void detachReferences() {
        if (lifecycleOwner != null) {
            // unregister this observer from the owner's lifecycle
            ((y) lifecycleOwner.getLifecycle()).b.f(this);
        }
        lifecycleOwner = null;
        context = null;
        callback = null;
    }

    public void cleanUp() {
        detachReferences();
    }

    @Override
    public Object doInBackground(Object[] params) {
        Connection[] ticket = (Connection[]) params;
        Context ctx = context;
        // Any of these conditions returns false without a lookup; only the first connection is
        // used, and it must carry a reconstruction key.
        if (isCancelled() || ctx == null || ticket == null || ticket.length == 0 || ticket[0] == null || ticket[0].getReconstructionKey() == null) {
            return false;
        }
        Connection result = h.A1(ctx, ticket[0], null, null, h.w(ctx), null);
        if (result == null || isCancelled()) {
            return false;
        } else {
            // A non-null result must be a ReconstructedConnection; its tariff is copied onto the
            // caller's own connection object, and true reports that.
            ticket[0].setTariff(((ReconstructedConnection) result).tariff);
            return true;
        }
    }

    @Override
    public void onCancelled(Object result) {
        cleanUp();
    }

    @Override
    public void onDestroy(x owner) {
        // cancel(true) may interrupt the lookup; onCancelled later runs cleanUp again, which is
        // harmless because lifecycleOwner is already null by then.
        cancel(true);
        detachReferences();
    }

    @Override
    public void onPostExecute(Object result) {
        // The callback is saved before detachReferences clears it. It must be non-null, and it is
        // not called after cancellation, because AsyncTask routes that case to onCancelled
        // instead.
        TariffUpdateCallback tmpCallback = this.callback;
        detachReferences();
        tmpCallback.onResult((Boolean) result);
    }

    public interface TariffUpdateCallback {
        void onResult(boolean success);
    }
}
