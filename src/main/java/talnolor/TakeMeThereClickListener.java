/*
 * Turns a tapped take-me-there item into a request built from that item and asks the host to
 * insert it as a view with the fixed value 7.
 */
package talnolor;

import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;

public class TakeMeThereClickListener implements TakeMeThereItemView.ItemClickListener {
    public final TalnolorViewHost navigator;

    public TakeMeThereClickListener(TalnolorViewHost navigator) {
        this.navigator = navigator;
    }


    @Override
    public void onItemClick(TakeMeThereItem item) {
        final TakeMeThereRequest request = TakeMeThereRequest.newInstance(item);
        navigator.insertView(request, 7);
    }
}
