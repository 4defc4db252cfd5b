/*
 * Supplies the weekday header cells of a calendar grid, one cell per day of the week, starting
 * from the calendar's first day of week. getItem and getView both shift the position by that
 * first-day value and wrap it into Calendar's DAY_OF_WEEK range. getView then sets the shared
 * calendar to that day and reads a short or narrow name for the text and a long name for the
 * content description.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Locale;

public class DayOfWeekAdapter extends BaseAdapter {

    /**
     * NARROW_FORMAT is only available from API level 26, so older versions fall back to SHORT.
     */
    public static final int dayNameStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
            Calendar.NARROW_FORMAT : Calendar.SHORT;

    public final Calendar calendar;
    public final int dayCount;
    public final int firstDayOffset;

    public DayOfWeekAdapter() {
        calendar = CalendarFactory.createCalendar();
        dayCount = calendar.getMaximum(Calendar.DAY_OF_WEEK);
        firstDayOffset = calendar.getFirstDayOfWeek();
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public Object getItem(int position) {
        if (position >= dayCount) {
            return null;
        } else {
            // With Monday first (value 2), position 0 gives 2, which is Monday, and position 6
            // gives 8, which wraps to 1, which is Sunday.
            position += firstDayOffset;
            if (position > dayCount) {
                position -= dayCount;
            }
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The lint check is suppressed because dayNameStyle is chosen at runtime rather than passed as
     * a literal constant.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = (TextView) inflater.inflate(R.layout.mtrl_calendar_day_of_week, parent, false
            );
        }
        position += firstDayOffset;
        if (position > dayCount) {
            position -= dayCount;
        }
        calendar.set(Calendar.DAY_OF_WEEK, position);
        Locale locale = view.getResources().getConfiguration().locale;
        String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, dayNameStyle, locale);
        view.setText(dayOfWeek);
        String dayDescription = String.format(parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header),
                calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
        view.setContentDescription(dayDescription);
        return view;
    }

}
