/*
 * Final subclass of TableReader that adds no members of its own.
 */
package talnolor;

public final class EmptyTripFragment extends TableReader
{
}
