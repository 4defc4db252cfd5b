/*
 * Stores one map callback on top of ScopeBase, set once at construction.
 */
package talnolor;

public final class ListenerWrapper extends ScopeBase {
    public final GoogleMapWrapper.Callback listener;

    public ListenerWrapper(GoogleMapWrapper.Callback listener) {
        super();
        this.listener = listener;
    }
}
