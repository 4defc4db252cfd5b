/*
 * Updates the TextInputLayout only after each text change, passing it the new text length. The
 * before-change and on-change callbacks are empty.
 */
package talnolor;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public class InputLayoutTextWatcher implements TextWatcher {
    public final TextInputLayout textInputLayout;

    public InputLayoutTextWatcher(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout = this.textInputLayout;
        textInputLayout.D(!textInputLayout.N0, false);
        TextInputLayout textInputLayout2 = this.textInputLayout;
        // Each length update runs only while its matching layout flag is set. The first call
        // always runs, with the negation of N0.
        if (textInputLayout2.r) {
            textInputLayout2.w(editable.length());
        }
        TextInputLayout textInputLayout3 = this.textInputLayout;
        if (textInputLayout3.y) {
            textInputLayout3.E(editable.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
