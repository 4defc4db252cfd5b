/*
 * Home module whose content opens a configured link when tapped. The constructor routes the tap
 * through DispatchingClickListener2 with code 2. onModuleClicked records the press and reads the
 * URL from the config. It then resolves the URL through UrlBuilder and hands it to any app that
 * can view it.
 */
package de.talnolor.home.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.talnolor.android.R;

import talnolor.DispatchingClickListener2;
import talnolor.TalnolorAppConfig;
import talnolor.UrlBuilder;

public class HomeModuleCustomerLinkView extends HomeModuleView {
    public static final int defaultIndex = 0;

    public HomeModuleCustomerLinkView(Context context) {
        super(context, null, 0);
        inflateContent(R.layout.haf_view_home_module_customerlink);

        // If the layout has no such view, no click listener is set and tapping the module does
        // nothing.
        View main = contentView.findViewById(de.talnolor.spf.R.id.home_module_customerlink_view);
        if (main != null)
            main.setOnClickListener(new DispatchingClickListener2(this, 2));
    }

    /**
     * Opens the customer link of the config (HOME_MODULE_CUSTOMER_LINK_URL); without one, or
     * without an app for it, nothing opens.
     */
    public void onModuleClicked() {
        // The press is tracked even when no URL is configured and nothing opens.
        trackModulePress();
        String url = TalnolorAppConfig.instance.getString("HOME_MODULE_CUSTOMER_LINK_URL", null);
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlBuilder.resolveUrl(getContext(), url))));
        } catch (ActivityNotFoundException e) {
            // No app for the link.
        }
    }
}
