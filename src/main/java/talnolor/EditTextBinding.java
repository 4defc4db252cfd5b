/*
 * Passes the inner edit text of an ErasableEditText, this screen and a string LiveData to
 * BindingUtils.bindEditText. A null view does nothing.
 */
package talnolor;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

public class EditTextBinding extends TalnolorScreen {
    public final void bindText(ErasableEditText erasableEditText, MutableLiveData<String> liveData) {
        if (erasableEditText != null) {
            BindingUtils.bindEditText(erasableEditText.editText, this, liveData);
        }
    }
}
