/*
 * An ApiCall that registers a listener with a service client. Its auto-resolve flag and required
 * features come from the wrapped registration, and execute performs the registration and then
 * records the wrapper under the listener's key.
 */
package talnolor;

public final class ServiceRegistrationCall extends ApiCall<Void> {
    public final RegistrationWrapper wrapper;

    public ServiceRegistrationCall(RegistrationWrapper registrationWrapper, CompletionSource<Void> completionSource) {
        super(3, completionSource);
        wrapper = registrationWrapper;
    }

    @Override
    public final boolean shouldAutoResolve(FilterRequest<?> filterRequest) {
        return wrapper.registration.autoResolve;
    }

    @Override
    public final Filter[] getRequiredFeatures(FilterRequest<?> filterRequest) {
        return wrapper.registration.features;
    }

    @Override
    public final void execute(FilterRequest<?> filterRequest) {
        ((RegistrationClient) wrapper.registration).serviceClient.client.register(filterRequest.client, completionSource);
        // When the key is null, the registration still goes ahead, but no listener entry is
        // recorded on the request.
        ListenerHandle.Key key = wrapper.registration.listenerHandle.key;
        if (key != null) {
            filterRequest.listeners.put(key, wrapper);
        }
    }

    @Override
    public final void attach(ApiCallback serviceClient, boolean allow) {
        // Do nothing.
    }
}
