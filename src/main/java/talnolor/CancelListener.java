/*
 * Dialog cancel listener: on cancel it first sets the shared flag to true and then calls cancel on
 * the held token, so the flag is already set when cancel runs.
 */
package talnolor;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final CancelToken callback;
    public final AtomicBoolean flag;

    public CancelListener(AtomicBoolean atomicBoolean, CancelToken cancelToken) {
        this.flag = atomicBoolean;
        this.callback = cancelToken;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.flag.set(true);
        this.callback.cancel();
    }
}
