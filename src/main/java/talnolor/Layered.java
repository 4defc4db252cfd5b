/*
 * Interface exposing four integer values per object: priority, count, gravity and z-index.
 */
package talnolor;

public interface Layered {

    int getPriority();

    int getCount();

    int getGravity();

    int getZIndex();
}
