/*
 * A client that binds to the client telemetry service through ServiceClientBase, passing 270 and
 * the connection and failure callbacks to the base class. asInterface turns the service's binder
 * into a TelemetryServiceStub. getServiceRequestExtras sends the configured API name with the
 * service request.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.Objects;

/**
 * Client-side connection to the Client Telemetry service.
 */
public final class TelemetryServiceConnection extends ServiceClientBase {
    public final TelemetryOptions options;

    public TelemetryServiceConnection(Context context, Looper workerLooper, ClientCallbacks connectionCallbacks,
                                      TelemetryOptions telemetryOptions, ClientFailedCallbacks failureCallbacks, ClientSettings options) {
        super(context, workerLooper, 270, connectionCallbacks, failureCallbacks, options);
        this.options = telemetryOptions;
    }

    @Override
    public final IInterface asInterface(IBinder binder) {
        // A null binder yields null instead of a proxy.
        if (binder == null) {
            return null;
        }

        // When the service runs in the same process, the local object is returned directly;
        // otherwise the binder is wrapped in a new TelemetryServiceStub proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");

        if (localInterface instanceof TelemetryServiceStub) {
            return (TelemetryServiceStub) localInterface;
        }

        return new TelemetryServiceStub(binder);
    }

    @Override
    public final int getMinimumVersion() {
        return 203400000;
    }

    @Override
    public final Bundle getServiceRequestExtras() {
        TelemetryOptions options = this.options;
        // Requires telemetry options and throws NullPointerException without them.
        Objects.requireNonNull(options);
        Bundle bundle = new Bundle();
        String apiName = options.apiName;
        // Adds the "api" entry only when a name is set; otherwise the bundle goes out empty.
        if (apiName != null) {
            bundle.putString("api", apiName);
        }

        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        // This descriptor must match the one passed to queryLocalInterface in asInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean usesDynamicLookup() {
        return true;
    }

    @Override
    public final Filter[] getRequiredFeatures() {
        return TelemetryFeatures.FEATURES;
    }
}
