/*
 * Fragment base that keeps selection listeners in insertion order with no duplicates.
 */
package talnolor;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class SelectionFragment<S> extends Fragment {

    public final LinkedHashSet<SelectionListener<S>> listeners = new LinkedHashSet<>();

    public boolean addListener(SelectionListener<S> listener) {
        // Returns false when the listener is already registered.
        return listeners.add(listener);
    }

}
