/*
 * Adds a CheckableImageButton's checked state to accessibility events and node info, after the
 * platform delegate has filled in its defaults.
 */
package talnolor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.material.internal.CheckableImageButton;

public class CheckableImageButtonAccessibilityDelegate extends ViewAccessibilityDelegate {
    public final CheckableImageButton button;

    public CheckableImageButtonAccessibilityDelegate(CheckableImageButton checkableImageButton) {
        this.button = checkableImageButton;
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.platformDelegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // Runs after the platform call, so the button's own checked value is the one that stays on
        // the event.
        accessibilityEvent.setChecked(this.button.isChecked());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        // The wrapper is unwrapped through nodeInfo.info, because the platform delegate works on
        // the plain node info; both setters below then write to that same object.
        this.platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        boolean checkable = this.button.k;
        nodeInfo.info.setCheckable(checkable);
        boolean isChecked = this.button.isChecked();
        nodeInfo.info.setChecked(isChecked);
    }
}
