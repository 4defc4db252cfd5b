/*
 * Updates an ExpandView's indicator; for an ImageView it swaps the expand or collapse icon and
 * sets a matching accessibility description from two string resources.
 */
package talnolor;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.spf.R;
import de.talnolor.ui.view.ExpandView;

public class ExpandViewDescriptionUpdater extends ExpandView.IndicatorUpdater {

    public ConnectionSection owner;
    /**
     * The description resource ids start as the show and hide detail strings and are public, so
     * callers can replace them before the indicator is next updated.
     */
    public int showDescriptionRes = R.string.haf_descr_details_show;
    public int hideDescriptionRes = R.string.haf_descr_details_hide;

    public ExpandViewDescriptionUpdater(ExpandView owner, ConnectionSection childContainer) {
        super(owner);
        this.owner = childContainer;
    }

    @Override
    public void updateIndicator(View view, ExpandView owner, boolean expanded) {
        // set visible expand/collapse state
        if (view instanceof ImageView) {
            ImageView expandImage = (ImageView) view;
            expandImage.setImageResource(expanded ? de.talnolor.android.R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);

            // When expanded the description announces hiding, when collapsed showing; a view that
            // is not an ImageView gets neither icon nor description.
            Resources res = view.getContext().getResources();
            view.setContentDescription(expanded ? res.getString(hideDescriptionRes) : res.getString(showDescriptionRes));
        }
    }
}
