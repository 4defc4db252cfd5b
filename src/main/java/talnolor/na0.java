/*
 * Base for end-icon behaviour on a TextInputLayout. The constructor caches the layout, its
 * context, its k0 button and the icon mode.
 */
package talnolor;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class na0 {

    public TextInputLayout a_3;
    public Context b_3;
    public CheckableImageButton c_3;
    public final int d_3;

    public boolean b(int endIconMode) {
        // Accepts any mode unless a subclass narrows it.
        return true;
    }

    public abstract void a();

    public na0(TextInputLayout endIconLayout, int endIconMode) {
        this.a_3 = endIconLayout;
        this.b_3 = endIconLayout.getContext();
        this.c_3 = endIconLayout.k0;
        this.d_3 = endIconMode;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void c(boolean hasEndIcon) {
    }
}
