/*
 * Each get passes a ScopedInstanceFactory for the scope and binding to getOrCreate on the scope's
 * registry, and returns the result. A null binding throws before that.
 */
package talnolor;

import java.util.Objects;

public final class ScopedProvider implements InstanceProvider {
    public final ScopeHolder scope;
    public final ScopedKey binding;

    public ScopedProvider(ScopedKey binding, ScopeHolder scope) {
        this.binding = binding;
        this.scope = scope;
    }

    @Override
    public final Object get() {
        ScopedKey binding = this.binding;
        ScopeHolder scope = this.scope;
        Objects.requireNonNull(binding);
        return scope.registry.getOrCreate(new ScopedInstanceFactory(scope, binding));
    }
}
