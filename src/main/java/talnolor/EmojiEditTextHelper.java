/*
 * Connects an EditText to emoji compatibility support. Its key listener and input connection are
 * passed through the helper inside an EmojiCompatHelper, and that support is switched on or off
 * from the emojiCompatEnabled style attribute.
 */
package talnolor;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.appcompat.R;

public class EmojiEditTextHelper {

    public final EditText editText;

    public final EmojiCompatHelper emojiHelper;

    public EmojiEditTextHelper(EditText editText) {
        this.editText = editText;
        this.emojiHelper = new EmojiCompatHelper(editText, false);
    }

    public KeyListener filterKeyListener(KeyListener keyListener) {
        // Number key listeners are returned unchanged; any other listener goes to the helper, and
        // its return value is the listener to install.
        return !(keyListener instanceof NumberKeyListener) ? this.emojiHelper.helper.getKeyListener(keyListener) : keyListener;
    }

    public void loadEmojiState(AttributeSet attrs, int defStyleAttr) {
        // Stays enabled when the attribute has no value in either the XML attributes or the
        // default style.
        boolean emojiEnabled = true;
        TypedArray a = this.editText.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
        try {
            int i = R.styleable.AppCompatTextView_emojiCompatEnabled;
            if (a.hasValue(i)) {
                emojiEnabled = a.getBoolean(i, true);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            a.recycle();
        }
        setEmojiEnabled(emojiEnabled);
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        // A null connection stays null and is not handed to the helper to wrap.
        return inputConnection == null ? null : this.emojiHelper.helper.onCreateInputConnection(inputConnection, outAttrs);
    }

    public void setEmojiEnabled(boolean enabled) {
        this.emojiHelper.helper.setEnabled(enabled);
    }
}
