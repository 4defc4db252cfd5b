/*
 * Declares a final class with no members or state.
 */
package talnolor;

public final class EmptyHolder2 {
}
