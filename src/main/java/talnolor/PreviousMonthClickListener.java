package talnolor;

import android.view.View;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MonthsPagerAdapter;

/**
 * A click listener that moves to the previous month when the associated button is clicked.
 */
public class PreviousMonthClickListener implements View.OnClickListener {

    public final MaterialCalendar calendar;
    public final MonthsPagerAdapter monthAdapter;

    public PreviousMonthClickListener(MaterialCalendar calendar, MonthsPagerAdapter monthAdapter) {
        this.calendar = calendar;
        this.monthAdapter = monthAdapter;
    }

    @Override
    public void onClick(View v) {
        // The target is one below the current value. At 0 it becomes -1 and the click is ignored,
        // so there is no page before the first.
        int targetItem = calendar.l().u1() - 1;
        if (targetItem >= 0) {
            calendar.n(monthAdapter.d(targetItem));
        }
    }
}
