/*
 * A marker interface that adds nothing to NetworkMapCache.NetworkMapListener.
 */
package talnolor;

public interface ListenerAdapter extends NetworkMapCache.NetworkMapListener {
}
