package talnolor;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * InputFilter which runs the entered text through EmojiCompat.
 */
public final class EmojiInputFilter implements InputFilter {

    /*
     * The TextView this input filter is operating on.
     */
    public final TextView textView;

    /**
     * Created on the first filter call made while emoji data is loading, then reused, so the same
     * callback instance is registered each time.
     */
    public EmojiCompat.InitCallback watcher;

    /**
     * Constructor.
     *
     * @param textView the TextView that will be in the input filter.
     */
    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    /**
     * Method called by Android that filters every entered plus deleted character.
     */
    @Override
    public CharSequence filter(CharSequence charSequence, int pos0,
                               int posLast, Spanned spanned, int preCount, int afterCount) {

        // In the layout editor preview the text is returned unchanged and EmojiCompat is never
        // consulted.
        if (textView.isInEditMode()) {
            return charSequence;
        }

        // EmojiCompat load states: 0 loading, 1 succeeded, 2 failed, 3 default. A failed load
        // falls to the default branch and leaves the text unprocessed.
        int emojiReplaceStrategy = EmojiCompat.get().getLoadState();

        switch (emojiReplaceStrategy) {

            /*
             * Emoji data is loaded: process the changed part of the text,
             * unless the whole current text of the view is passed in again.
             */
            case 1: {
                // The whole current text handed in again, with nothing replaced and an empty
                // destination, is returned as is rather than processed a second time.
                final boolean isPasting = ((afterCount == 0) && (preCount == 0) && (spanned.length() == 0) && (charSequence == textView.getText()));
                if (!isPasting) {
                    CharSequence interestingText = charSequence;
                    if (charSequence != null) {
                        // The framework replaces source[pos0, posLast) with the returned text, so
                        // only that slice is processed. The full sequence is used directly when
                        // the range already covers it.
                        if (pos0 != 0 || posLast != charSequence.length()) {
                            interestingText = charSequence.subSequence(pos0, posLast);
                        }

                        // Integer.MAX_VALUE places no limit on the emoji count; 0 selects the
                        // default replace strategy.
                        charSequence = EmojiCompat.get().process(interestingText, 0, interestingText.length(),
                                Integer.MAX_VALUE,
                                0);
                    }
                }
                return charSequence;
            }

            /*
             * Emoji data is not loaded yet: refresh the view once loading is done.
             */
            case 0:
            // Text passes through unprocessed for now; Refresher reprocesses the whole view once
            // loading finishes.
            case 3: {
                EmojiCompat emojiCompat = EmojiCompat.get();
                if (watcher == null) {
                    watcher = new Refresher(textView, this);
                }
                emojiCompat.registerInitCallback(watcher);

                return charSequence;
            }

            default:
                return charSequence;
        }
    }

    /**
     * Init callback that sets the processed text on the view once emoji data is available.
     */
    public static class Refresher extends EmojiCompat.InitCallback {
        public final Reference<TextView> viewRef;
        public final Reference<EmojiInputFilter> filterRef;

        /**
         * Weak references keep a pending init callback from holding the view or the filter in
         * memory.
         */
        public Refresher(TextView view, EmojiInputFilter filter) {
            this.viewRef = new WeakReference<>(view);
            this.filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            final TextView view = viewRef.get();
            final InputFilter filter = filterRef.get();
            boolean containsFilter = false;

            if (filter != null && view != null) {
                final InputFilter[] filters = view.getFilters();
                if (filters != null) {
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] == filter) {
                            containsFilter = true;
                            break;
                        }
                    }
                }
            }

            // The refresh runs only if the filter is still installed on a live view. This also
            // guarantees view is non-null below.
            if (!containsFilter) {
                return;
            }

            /*
             * If necessary, refresh this view so its content is displayed correctly.
             */
            if (view.isAttachedToWindow()) {
                // make sure textview is refreshed
                final CharSequence text = view.getText();
                final CharSequence refreshedText = EmojiCompat.get().process(text);
                // Both ends are read before setText and reapplied to the processed text
                // afterwards. A value of -1 means that end is absent, so only non-negative ends
                // are restored.
                final int selectionStart = Selection.getSelectionStart(refreshedText);
                final int selectionEnd = Selection.getSelectionEnd(refreshedText);
                view.setText(refreshedText);
                if (refreshedText instanceof Spannable) {
                    final Spannable spannable = (Spannable) refreshedText;
                    if ((selectionStart >= 0) && (selectionEnd >= 0)) {
                        Selection.setSelection(spannable, selectionStart, selectionEnd);
                    } else if (selectionStart >= 0) {
                        Selection.setSelection(spannable, selectionStart);
                    } else if (selectionEnd >= 0) {
                        Selection.setSelection(spannable, selectionEnd);
                    }
                }
            }
        }

    }

}
