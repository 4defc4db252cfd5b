/*
 * Contract to reset, read an int state and release.
 */
package talnolor;

public interface StateHolder {

    void reset();

    int getState();

    void release();
}
