/*
 * Final class with no members; it holds no state or methods.
 */
package talnolor;

public final class TripSearchUtils
{
}
