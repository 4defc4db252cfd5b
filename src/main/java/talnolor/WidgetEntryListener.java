package talnolor;

import android.view.View;

/**
 * Taps on a request entry (connection or station table favorite) in the widget settings: the
 * widget is created for the tapped request.
 */
public class WidgetEntryListener implements ListItemAdapter.OnItemClickListener<AbstractRequestParams> {

    public final WidgetSettingsFragment fragment;

    public WidgetEntryListener(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, HistoryEntry<AbstractRequestParams> item) {
        fragment.createWidget(item.getData());
    }
}
