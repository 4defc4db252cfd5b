/*
 * Marker interface with no members; implementing it only adds this type.
 */
package talnolor;

public interface Tagged {
}
