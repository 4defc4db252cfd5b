/*
 * Sets the TextInputLayout end icon from the inherited endIconMode value and clears any click and
 * long-click listeners on that icon.
 */
package talnolor;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate extends EndIconDelegate {

    public ClearEndIconDelegate(TextInputLayout layout, int name) {
        super(layout, name);
    }

    @Override
    public void setUp() {
        textInputLayout.setEndIconDrawable(endIconMode);
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconOnLongClickListener(null);
    }

}
