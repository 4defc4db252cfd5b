/*
 * Exposes a string key and a string name for an implementing object.
 */
package talnolor;

public interface Named {

    String getKey();

    String getName();
}
