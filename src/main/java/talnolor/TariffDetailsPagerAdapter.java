/*
 * Pages through the info boxes of a tariff group, one view per box.
 */
package talnolor;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.tariff.TariffInfoBoxContentView;

import java.util.List;

public class TariffDetailsPagerAdapter extends PagerAdapterBase {

    public List<TariffInfo> items;

    public TariffDetailsPagerAdapter(TariffInfoGroup data) {
        // Keeps the group's list reference, so the page count follows that list.
        this.items = data.infoBoxes;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        TariffInfoBoxContentView pager = new TariffInfoBoxContentView(viewGroup.getContext());
        TariffInfo item = items.get(position);

        pager.setTariffInfoBox(item, "TariffDetailsHeaderInfo", true);

        // The view itself is returned as the page key. That is why isViewFromObject compares
        // identity and destroyItem removes the key as a view.
        viewGroup.addView(pager, 0);

        viewGroup.invalidate();

        return pager;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
