/*
 * Declares an interface that extends Job and adds no members of its own.
 */
package talnolor;

public interface LocationMarker extends Job {
}
