/*
 * Singleton r52 whose a method always throws ia0 naming the value's class; a null value throws
 * NullPointerException instead.
 */
package talnolor;

public final class na1 implements r52 {
    public static final na1 a;

    static {
        a = new na1();
    }

    @Override
    public final void a(Object value, Object context) {
        // reading ra1.e makes sure ra1 is initialised
        ra1.a ignored = ra1.e;
        throw new ia0("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
