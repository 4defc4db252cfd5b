/*
 * Builds a service client bound to one account and its scopes, both read from the client settings
 * at construction. The constructor passes the superclass a process-wide dispatcher, created lazily
 * on first use, and adapters wrapping the two callback arguments. Scopes count as required only
 * once the client is connected, while getScopes returns them in any state.
 */
package talnolor;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class AccountClient<T extends IInterface> extends ServiceClient<T> implements ApiDefinition.Client {
    public final Account account;
    public final Set<Scope> scopes;

    public AccountClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Both callback arguments are checked before the superclass constructor runs; a null one
        // throws NullPointerException with the message "null reference".
        super(context, looper, getDispatcher(context), GooglePlayServicesHolder.instance, serviceId, new ConnectionCallbacksAdapter(Objects.requireNonNull(connectionCallbacks, "null reference")), new ConnectionFailedAdapter(Objects.requireNonNull(connectionFailedListener, "null reference")), clientSettings.popupView);
        this.account = clientSettings.account;
        Set<Scope> scopes = clientSettings.scopes;
        for (Scope scope : scopes) {
            if (!scopes.contains(scope)) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        this.scopes = scopes;
    }

    /**
     * The first call creates the shared dispatcher from the application context and main looper,
     * and every later client receives that same instance.
     */
    private static ClientDispatcher getDispatcher(Context context) {
        synchronized (DispatcherHolder.lock) {
            if (DispatcherHolder.dispatcher == null) {
                DispatcherHolder.dispatcher = new ClientDispatcher(context.getApplicationContext(), context.getMainLooper());
            }
        }
        return DispatcherHolder.dispatcher;
    }

    @Override
    public Set<Scope> getRequiredScopes() {
        // Before a connection exists this reports no required scopes, even though getScopes
        // already returns the configured set.
        return isConnected() ? this.scopes : Collections.emptySet();
    }

    @Override
    public final Account getAccount() {
        return this.account;
    }

    @Override
    public final Executor getExecutor() {
        return null;
    }

    @Override
    public final Set<Scope> getScopes() {
        return this.scopes;
    }
}
