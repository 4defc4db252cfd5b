/*
 * Holds four distinct SymbolToken markers, along with a spin-cycle limit and a segment size that
 * are read from system properties. All six values are set once, in the static initializer.
 */
package talnolor;

public final class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES;
    public static final SymbolToken PERMIT;
    public static final SymbolToken TAKEN;
    public static final SymbolToken BROKEN;
    public static final SymbolToken CANCELLED;
    public static final int SEGMENT_SIZE;

    static {
        // Read once at class load, so changing the system property afterwards has no effect on
        // this value.
        MAX_SPIN_CYCLES = MathUtils.systemPropertyInt("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 0, 0, 12, (Object) null);
        PERMIT = new SymbolToken("PERMIT");
        TAKEN = new SymbolToken("TAKEN");
        BROKEN = new SymbolToken("BROKEN");
        CANCELLED = new SymbolToken("CANCELLED");
        SEGMENT_SIZE = MathUtils.systemPropertyInt("kotlinx.coroutines.semaphore.segmentSize", 16, 0, 0, 12, (Object) null);
    }
}
