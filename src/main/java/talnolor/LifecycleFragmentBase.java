/*
 * Abstract lifecycle callback that also receives dialog cancel events, holding a started flag, a
 * result reference, a handler and a connection-result holder for subclasses.
 */
package talnolor;

import android.content.DialogInterface;
import android.os.Handler;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

public abstract class LifecycleFragmentBase extends LifecycleCallback implements DialogInterface.OnCancelListener {

	public volatile boolean started;
	public AtomicReference<IndexedItem> result;

	public Handler handler;

	public GooglePlayServicesHolder connectionResult;

	public final void cancelRequest() {
		throw null;
	}

	public final void handleFailure(ConnectionStatus status, int ok) {
		throw null;
	}
}
