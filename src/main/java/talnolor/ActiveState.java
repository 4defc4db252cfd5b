/*
 * Shared singleton for the active state, printed as "Active".
 */
package talnolor;

public final class ActiveState implements IncompleteState {
    public static final ActiveState INSTANCE = new ActiveState();

    @Override
    public String toString() {
        return "Active";
    }
}
