/*
 * Pairs an adapter item's id and text data with a click listener for that item.
 */
package talnolor;

import android.view.View;

public class ClickableItem extends ViewHolderAdapter.Item<CharSequence> {
    public final View.OnClickListener clickListener;

    public ClickableItem(int id, CharSequence data, View.OnClickListener clickListener) {
        super(id, data);
        this.clickListener = clickListener;
    }
}
