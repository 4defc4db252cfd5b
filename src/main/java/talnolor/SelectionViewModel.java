/*
 * Tracks the selected index into items and derives flags from it. selectionSource follows
 * canProceed of the selected step and is forced to false on the last step. items must be set
 * before select is called, because select checks bounds against it.
 */
package talnolor;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.List;

public class SelectionViewModel extends androidx.lifecycle.n {

    public List<Step> items = Collections.emptyList();

    public final ValueLiveData<Integer> selectedIndex = new ValueLiveData<>();
    public final LiveData<Boolean> hasSelection = FlowOperators.map(selectedIndex, ConfigTester.POSITIVE_INTEGER);
    public final LiveData<Boolean> isSelectionFirst = FlowOperators.map(selectedIndex, i -> i == 0);
    public final LiveData<Boolean> isSelectionLast = FlowOperators.map(selectedIndex, i -> i == (items.size() - 1));

    public final MergedLiveData<Boolean> selectionSource = new MergedLiveData<>();

    public void select(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // A null value means nothing has been selected yet; it is treated as -1, so no earlier
        // source is removed.
        int prevIndex = selectedIndex.getValue() != null ? selectedIndex.getValue() : -1;
        if (prevIndex == index) {
            return;
        }

        selectedIndex.setValue(index);

        // Detaches the previous step so that only the current step's canProceed feeds
        // selectionSource.
        if (prevIndex >= 0) {
            selectionSource.removeSource(items.get(prevIndex).getStepState().canProceed());
        }
        // With three items, select(2) hits this branch: selectionSource becomes false and no
        // source is attached.
        if (index == items.size() - 1) {
            selectionSource.setValue(false);
        } else {
            selectionSource.addSource(items.get(index).getStepState().canProceed(), v -> selectionSource.setValue(v));
        }
    }
}
