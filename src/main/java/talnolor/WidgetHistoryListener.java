package talnolor;

import android.view.View;

/**
 * Taps on the station table history in the widget settings: the widget is created for the tapped
 * request.
 */
public class WidgetHistoryListener implements ListItemAdapter.OnItemClickListener<AbstractRequestParams> {

    public final WidgetSettingsFragment fragment;

    public WidgetHistoryListener(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, HistoryEntry<AbstractRequestParams> item) {
        fragment.createWidget(item.getData());
    }
}
