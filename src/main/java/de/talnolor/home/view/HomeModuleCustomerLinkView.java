package de.talnolor.home.view;

import android.content.Context;
import android.view.View;

import de.talnolor.android.R;

import talnolor.DispatchingClickListener2;

/**
 * Home module whose content view dispatches clicks. No listener is set if the layout lacks that
 * view.
 */
public class HomeModuleCustomerLinkView extends HomeModuleView {
    public static final int defaultIndex = 0;

    public HomeModuleCustomerLinkView(Context context) {
        super(context, null, 0);
        inflateContent(R.layout.haf_view_home_module_customerlink);

        View main = contentView.findViewById(de.talnolor.spf.R.id.home_module_customerlink_view);
        if (main != null)
            main.setOnClickListener(new DispatchingClickListener2(this, 2));
    }
}
