/*
 * Wraps an InputConnection so that rich content committed by an input method is offered to an
 * InputCommitListener first.
 */
package talnolor;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public class ContentCommitConnection extends InputConnectionWrapper {

    public final InputCommitListener listener;

    public ContentCommitConnection(InputConnection target, boolean mutable, InputCommitListener listener) {
        super(target, mutable);

        this.listener = listener;
    }

    /**
     * A true result from the listener consumes the commit. Otherwise the unwrapped
     * InputContentInfo goes on to the target connection. Null info reaches the listener as null.
     */
    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // the content is only wrapped from API 25 on
        if (listener.onCommit((inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new ContentInfoHolder(new ContentInfoHolder.Wrapper(inputContentInfo)) : null), flags, opts))
            return true;

        return super.commitContent(inputContentInfo, flags, opts);
    }

}
