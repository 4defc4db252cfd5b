/*
 * Contract for receiving an AbstractRequestParams value through deliver.
 */
package talnolor;

public interface ShortcutEditorPresenter {
    void deliver(AbstractRequestParams connectionRefresher);
}
