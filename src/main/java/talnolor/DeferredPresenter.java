/*
 * Queues callbacks for a model that may not exist yet. addPending runs a callback at once when the
 * model is set; otherwise it stores the callback, merges the bundle into savedState and asks the
 * PresenterImpl subclass to create the model, with pendingAction as its created listener.
 */
package talnolor;

import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps pending callbacks and saved state until the model is available.
 */
public abstract class DeferredPresenter<T extends MapHolder> {

    public final DeferredAction pendingAction = new DeferredAction(this, 0);
    public Bundle savedState;
    public LinkedList<PendingCallback> pendingCallbacks;
    public T model;

    /**
     * Pops from the tail while the last stage is at least position; stages [0, 1, 3] with position
     * 1 leave [0]. Expects the list addPending creates.
     */
    public final void dropCallbacksFrom(int position) {
        while (!pendingCallbacks.isEmpty() && pendingCallbacks.getLast().getStage() >= position)
            pendingCallbacks.removeLast();
    }

    public final void addPending(final Bundle bundle, final PendingCallback callback) {
        if (model != null) {
            callback.apply(model);
        } else {
            if (pendingCallbacks == null)
                pendingCallbacks = new LinkedList<PendingCallback>();

            pendingCallbacks.add(callback);

            if (bundle != null) {
                if (savedState == null) {
                    // The first bundle is cloned so the caller's later changes do not reach
                    // savedState; later bundles overwrite keys already stored.
                    savedState = (Bundle) bundle.clone();
                } else {
                    savedState.putAll(bundle);
                }
            }

            // Works only when this presenter is a PresenterImpl.
            PresenterImpl presenter = (PresenterImpl) this;
            presenter.onCreatedListener = pendingAction;
            presenter.createModel();
        }
    }



}
