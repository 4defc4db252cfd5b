/*
 * Contract for any object that exposes a single string value.
 */
package talnolor;

public interface NamedValue {
    String getValue();
}
