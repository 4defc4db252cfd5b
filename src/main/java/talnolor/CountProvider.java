/*
 * Declares a single method that reports a count as an int.
 */
package talnolor;

public interface CountProvider {

    int count();
}
