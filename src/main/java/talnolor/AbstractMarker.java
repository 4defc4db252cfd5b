/*
 * Declares an empty abstract class with no members, usable only through subclasses.
 */
package talnolor;

public abstract class AbstractMarker {
}
