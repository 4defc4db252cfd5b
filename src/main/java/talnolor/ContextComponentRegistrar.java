/*
 * Singleton factory that builds a ContextComponent from a registry's Context and ComponentPlugin
 * provider, plus a static float shift-and-scale helper.
 */
package talnolor;

import android.content.Context;

public final class ContextComponentRegistrar implements InstanceFactory {
    public static final ContextComponentRegistrar INSTANCE = new ContextComponentRegistrar();

    /**
     * Divides the offset from x1 by t1 and adds s1; remap(5, 1, 2, 3) gives (5 - 1) / 2 + 3 = 5.
     */
    public static float remap(float n, float x1, float t1, float s1) {
        return (n - x1) / t1 + s1;
    }

    @Override
    public Object create(ObservableRegistry registry) {
        RestrictedRegistry container = (RestrictedRegistry) registry;
        return new ContextComponent(container.get(Context.class), container.getProvider(ComponentPlugin.class));
    }
}
