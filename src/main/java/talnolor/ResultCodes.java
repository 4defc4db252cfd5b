/*
 * Adds a DEFAULT_FLAGS constant equal to 0 to its parent class.
 */
package talnolor;

public final class ResultCodes extends com.google.android.gms.common.a {
    public static final int DEFAULT_FLAGS = 0;
}
