/*
 * Anything that reports a string key through getKey.
 */
package talnolor;

public interface Keyed {
    String getKey();
}
