/*
 * Builds a composite of two factories in fixed order. vn0.a comes first, then the result of a
 * static getInstance on a class looked up by name, or the fallback b if that lookup or call fails.
 */
package talnolor;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class tq1 implements st2 {
    /**
     * Fallback that reports no class as supported, so the composite never calls its a.
     */
    public static final tw1 b = new tw1() {
        @Override
        public sw1 a(Class<?> cls) {
            throw new IllegalStateException("This should never be called.");
        }

        @Override
        public boolean b(Class<?> cls) {
            return false;
        }
    };
    public final tw1 a;

    public tq1() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        tw1[] factories = new tw1[2];
        factories[0] = vn0.a;
        tw1 descriptorFactory;
        try {
            // Any exception, such as the class being absent, is caught and replaced by b.
            descriptorFactory = (tw1) Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            // the descriptor factory is optional; fall back to the factory that supports nothing
            descriptorFactory = b;
        }
        factories[1] = descriptorFactory;
        b composite = new b(factories);
        Charset charset = r71.a;
        this.a = composite;
    }

    public static class b implements tw1 {
        public tw1[] a;

        public b(tw1... factories) {
            this.a = factories;
        }

        /**
         * Returns the result of the first factory whose b accepts the class. If none does, it
         * throws UnsupportedOperationException naming the class.
         */
        @Override
        public sw1 a(Class<?> cls) {
            for (tw1 factory : this.a) {
                if (factory.b(cls)) {
                    return factory.a(cls);
                }
            }
            StringBuilder builder = StringBuilders.newBuilder("No factory is available for message type: ");
            builder.append(cls.getName());
            throw new UnsupportedOperationException(builder.toString());
        }

        @Override
        public boolean b(Class<?> cls) {
            // Checks in the same order as a, so it is true exactly when a finds a factory.
            for (tw1 factory : this.a) {
                if (factory.b(cls)) {
                    return true;
                }
            }
            return false;
        }
    }
}
