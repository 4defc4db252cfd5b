/*
 * Pages through consecutive days in a ViewPager, mapping each page position to one day counted
 * from a reference date. Each page is an inflated TextView that shows that day, carries the date
 * as a view tag and uses the shared click listener. The constructor fixes how many pages lie on
 * each side of the reference. getDateAt turns a position into a date, getPositionOf turns a date
 * back into a position, and instantiateItem relies on getDateAt to fill each page.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class DatePagerAdapter extends PagerAdapterBase {

    public final Context context;
    public final View.OnClickListener clickListener;
    public final int minOffset;
    public final int maxOffset;
    public final TalnolorDateTime baseDate;

    public TalnolorDateTime date;

    public final int pageCountAfter;
    public final int pageCountBefore;


    public DatePagerAdapter(Context context, TalnolorDateTime date, TalnolorDateTime baseDate, View.OnClickListener clickListener, int minOffset,
                            int maxOffset) {
        this.context = context;
        this.date = date;
        this.clickListener = clickListener;
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.baseDate = baseDate;
        // With both offsets at -1, each side gets 730 pages, so getCount returns 730 + 1 + 730 =
        // 1461 and position 730 is the reference date.
        this.pageCountBefore = maxOffset <= -1 ? 730 : maxOffset;
        this.pageCountAfter = minOffset > -1 ? -minOffset : 730;
    }

    @Override
    public int getCount() {
        return pageCountAfter + 1 + pageCountBefore;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // the pages pick up a changed date field.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TalnolorDateTime dateTime = getDateAt(position);
        String dayString = StringUtils.getNiceDate(context, dateTime);
        String dayDescription = context.getString(R.string.haf_descr_date_prefix) + " " + StringUtils.getNiceDate(context, dateTime, false, DateFormatType.DESCRIPTION);
        TextView dateItem = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_date_viewpager_item, container, false);
        dateItem.setText(dayString);
        dateItem.setContentDescription(dayDescription);
        dateItem.setTag(R.id.tag_date, dateTime);
        dateItem.setOnClickListener(clickListener);
        container.addView(dateItem);
        return dateItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    public TalnolorDateTime getDateAt(int position) {
        // When both offsets are -1 the mutable date field is the reference, otherwise the fixed
        // baseDate. The copy keeps addDays from moving the reference. With pageCountAfter at 730,
        // position 731 is one day after it.
        TalnolorDateTime baseDate = (minOffset != -1 || maxOffset != -1) ? this.baseDate : this.date;
        TalnolorDateTime clone = new TalnolorDateTime(baseDate);
        clone.addDays(position - pageCountAfter);
        return clone;
    }

    public int getPositionOf(TalnolorDateTime datetime) {
        TalnolorDateTime baseDate = (minOffset != -1 || maxOffset != -1) ? this.baseDate : this.date;
        int baseOffset = baseDate.getUtcOffset();
        return datetime.getUtcOffset() - baseOffset + pageCountAfter;
    }

}
