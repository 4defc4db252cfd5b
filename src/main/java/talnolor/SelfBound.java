/*
 * Empty interface whose type parameter must be a subtype of itself, so implementers name their own
 * type.
 */
package talnolor;

public interface SelfBound<T extends SelfBound<T>> {
}
