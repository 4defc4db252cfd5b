/*
 * Fills a vertical container with one text item per configured ticket-link title, with one-pixel
 * dividers between items. Each item's click listener gets this view, its index and the full
 * descriptor array.
 */
package de.talnolor.home.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import talnolor.AppResources;
import talnolor.TicketLinkClickListener;

public class HomeModuleTicketLinkListView extends HomeModuleView {
    
    public static final int DEFAULT_FLAG = 0x0;
    
    /**
     * Not assigned by the constructor; set from outside.
     */
    public Activity activity;

    public HomeModuleTicketLinkListView(Context context) {
        super(context, null, 0);

        inflateContent(R.layout.haf_view_home_module_ticketlink_list);

        LinearLayout container = contentView.findViewById(de.talnolor.spf.R.id.home_module_ticketlink_list);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One shared layout object for every divider: full width and 1 pixel high.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

        String[] titles = getContext().getResources().getStringArray(R.array.haf_ticketlink_items);
        String[] descriptors = getContext().getResources().getStringArray(R.array.haf_ticketlink_descriptors);

        // The number of items follows the titles array, and index i is also the lookup position
        // into descriptors. Three titles give five children: item, divider, item, divider, item.
        for (int i = 0; i < titles.length; i++) {
            // A divider goes before every item except the first, so no divider appears at either
            // end.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(AppResources.getColor(getContext(), de.talnolor.R.color.haf_divider));
                container.addView(divider, dividerParams);
            }

            TextView item = (TextView) inflater.inflate(R.layout.haf_view_ticketlink_item, container, false);
            item.setText(titles[i]);
            item.setOnClickListener(new TicketLinkClickListener(this, i, descriptors));
            container.addView(item);
        }
    }
}
