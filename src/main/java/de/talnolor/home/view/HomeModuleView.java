/*
 * Base class for home-screen modules: a vertical LinearLayout whose background is chosen through
 * an overridable hook. Subclasses call inflateContent in their constructors and then look up
 * children through contentView. It also provides tracking of module presses, caption text and
 * progress hiding.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.spf.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import talnolor.TalnolorDateTime;

public abstract class HomeModuleView extends LinearLayout {

    public View contentView = null;
    public String trackingName;
    public TalnolorDateTime moduleHandler;

    public HomeModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        // Calls an overridable method from the constructor, so a subclass override runs before the
        // subclass's own fields are set and must not depend on them.
        setBackgroundResource(getBackgroundResource());
    }

    public void update(boolean force) {
    }

    public int getBackgroundResource() {
        return R.drawable.haf_background_card_home;
    }

    public void inflateContent(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, inflate returns the root, so contentView is this view
        // itself and not the root of the inflated layout.
        contentView = inflater.inflate(layoutId, this, true);
    }

    public void hideProgress() {
        // Requires inflateContent to have run first; before that contentView is null.
        ViewUtils.setVisible(contentView.findViewById(R.id.home_module_progress), false);
    }

    public void onRefresh() {

    }

    public final void trackModulePress() {
        // Sends a null type if setModuleTrackingName was never called.
        Webbug.trackEvent("homescreen-module-pressed", new Webbug.Param("type", trackingName));
    }

    public void setCaption(CharSequence caption) {
        TextView caption_view = findViewById(R.id.home_module_caption_text);
        // A null caption, or a layout without a caption view, leaves the text unchanged.
        if (caption_view != null && caption != null) {
            caption_view.setText(caption);
        }
    }

    public void setModuleTrackingName(String name) {
        this.trackingName = name;
    }
}
