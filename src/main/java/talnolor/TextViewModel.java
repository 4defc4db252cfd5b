/*
 * View model whose enabled state mirrors the inherited save-button state. It counts as idle
 * whenever busy is false.
 */
package talnolor;

import android.app.Application;
import android.text.Spannable;

import androidx.lifecycle.LiveData;

public class TextViewModel extends TakeMeThereEditViewModel implements StepState {

    public Spannable firstSpan;
    public Spannable secondSpan;
    public Spannable thirdSpan;
    public String pendingText;

    public boolean busy;

    public TextViewModel(Application app) {
        super(app);
    }

    @Override
    public LiveData<Boolean> getEnabledState() {
        return saveButtonEnabled;
    }

    @Override
    public boolean isIdle() {
        return !busy;
    }
}
