/*
 * Declares an empty interface that adds no methods to the types that implement it.
 */
package talnolor;

public interface Marker2 {
}
