/*
 * Handles a click in the suggestion list of a MaterialAutoCompleteTextView. It picks the clicked
 * item, hands it with the view to MaterialAutoCompleteTextView.a, passes the click on to the
 * listener set on the view, and finally calls dismiss on k. A negative position marks a click
 * without a row, so the item, view, position and id then come from k's current selection instead.
 */
package talnolor;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Updates the text of the auto complete view with the clicked item and forwards the click
 * to the listener set on the view.
 */
public class AutoCompleteItemClickListener implements AdapterView.OnItemClickListener
{

    public final MaterialAutoCompleteTextView textView;


    public AutoCompleteItemClickListener(MaterialAutoCompleteTextView textView) {
        this.textView = textView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object selectedItem = position < 0 ? textView.k.getSelectedItem() : textView.getAdapter().getItem(position);
        MaterialAutoCompleteTextView.a(textView, selectedItem);

        AdapterView.OnItemClickListener actualListener = textView.getOnItemClickListener();
        if (actualListener != null) {
            View selectedView;
            int selectedPosition;
            long selectedId;
            // A null view alone also switches all three values to k's selection, even when the
            // position is valid.
            if (view == null || position < 0) {
                selectedView = textView.k.getSelectedView();
                selectedPosition = textView.k.getSelectedItemPosition();
                selectedId = textView.k.getSelectedItemId();
            } else {
                selectedView = view;
                selectedPosition = position;
                selectedId = id;
            }
            actualListener.onItemClick(textView.k.getListView(), selectedView, selectedPosition, selectedId);
        }

        textView.k.dismiss();
    }
}
