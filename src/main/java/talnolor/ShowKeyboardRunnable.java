/*
 * Asks the input method manager to show the soft keyboard for the view.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Runnable used to show the keyboard when using {@link View#post(Runnable)}.
 */
public class ShowKeyboardRunnable implements Runnable {
    public final View view;

    public ShowKeyboardRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not directly made by the user, so the system may
        // ignore it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
