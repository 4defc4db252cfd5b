/*
 * Hosts a TakeMeThereView and an optional target field. A config flag, defaulting to true, decides
 * whether the field is shown and sends clicks to a ClickHandler built with this view and 6.
 * searchHandler and takeMeHandler are not assigned here.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

import talnolor.ClickHandler;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorViewHost;
import androidx.lifecycle.LifecycleOwner;

public class HomeModuleTakeMeView extends HomeModuleView {
    
    public static final int NO_FLAG = 0x0;
    
    public TakeMeThereView takeMeThereView;
    
    public TalnolorViewHost searchHandler;
    public LifecycleOwner takeMeHandler;

    public HomeModuleTakeMeView(Context context) {
        super(context, null, 0);

        inflateContent(R.layout.haf_view_home_module_takeme);

        takeMeThereView = contentView.findViewById(de.talnolor.spf.R.id.home_module_takeme_view);
    
        View target = contentView.findViewById(de.talnolor.spf.R.id.input_target);
    
        // The layout may lack the target field; in that case the config flag is never read.
        if (target != null) {
            if (TalnolorAppConfig.instance.getBoolean("HOME_MODULE_TAKE_ME_SHOW_LOCATION_SEARCH", true)) {
                target.setOnClickListener(new ClickHandler(this, 6));
                target.setVisibility(VISIBLE);
            }
            else {
                target.setVisibility(GONE);
            }
        }
    }
}
