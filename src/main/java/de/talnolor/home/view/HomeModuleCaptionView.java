/*
 * Builds a horizontal, vertically centered row from the inflated caption layout, and hides the
 * caption image unless the app config flag HOME_MODULE_CAPTION_SHOW_IMAGE is true.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.android.R;

import talnolor.TalnolorAppConfig;

/**
 * Zeigt den Modulnamen in einem Modulheader
 */
public class HomeModuleCaptionView extends LinearLayout {
    public HomeModuleCaptionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_caption, this, true);

        ImageView image = findViewById(de.talnolor.spf.R.id.home_module_caption_image);
        // In the layout editor isInEditMode() is true, so the config lookup is skipped and the
        // image keeps the visibility its layout declares.
        if (image != null && !isInEditMode()) {
            if (!TalnolorAppConfig.instance.getBoolean("HOME_MODULE_CAPTION_SHOW_IMAGE", false)) {
                image.setVisibility(GONE);
            }
        }
    }
}
