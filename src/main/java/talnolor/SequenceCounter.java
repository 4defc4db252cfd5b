package talnolor;

import android.os.SystemClock;

public class SequenceCounter {
    public static byte counter = 0;
    public static int nextId() {
        // The byte wraps from 127 to -128, and the 0xFF mask turns that into 128.
        counter++;
        int elpasedSecond = (int) (SystemClock.elapsedRealtime()/1000);
        // elapsed seconds in the upper bits, the rolling counter in the low byte
        return (elpasedSecond << 8)|(counter & 0xFF);
    }
}
