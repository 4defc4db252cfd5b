/*
 * Pairs a bottom sheet behavior with an expanded flag, both fixed at construction, as a view
 * support callback.
 */
package talnolor;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateListener implements ViewSupport.Callback {
    public final BottomSheetBehavior behavior;
    public final boolean expanded;

    public BottomSheetStateListener(BottomSheetBehavior behavior, boolean expanded) {
        this.behavior = behavior;
        this.expanded = expanded;
    }

}
