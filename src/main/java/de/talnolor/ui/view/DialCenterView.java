/*
 * Center of a dial that shows an icon and a name. It is also a drag-and-drop target that shows the
 * drag state by changing the icon's circular background. The start, hover, end, cancel and drop
 * callbacks each pass a HighlightingState to setHighlighting, and onDrop always accepts by
 * returning true. setTitle shows a placeholder string when the text is null.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

import talnolor.DragAndDropTarget;
import talnolor.HighlightingState;

/**
 * View, which is shown in the center of a dial.
 * You can set an image and/or a text. If no text is set, a placeholder will be
 * shown instead.
 */
public class DialCenterView extends LinearLayout implements DragAndDropTarget {
    public DialCenterView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_dial_center_view, this,
                true);
        // The tag value is an empty string, so the tag acts as a marker and carries no data.
        findViewById(de.talnolor.spf.R.id.dial_image_center_view_icon).setTag(de.talnolor.spf.R.id.tag_drag_and_drop_snap_to_view, "");

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onDragEnd() {
        setHighlighting(HighlightingState.HIGHLIGHTING_OFF);
    }

    @Override
    public void onDragCancel() {
        setHighlighting(HighlightingState.HIGHLIGHTING_OFF);
    }

    @Override
    public void onTargetHover() {
        setHighlighting(HighlightingState.HIGHLIGHTING_TARGET);
    }

    @Override
    public void onDragStart() {
        setHighlighting(HighlightingState.HIGHLIGHTING_START);
    }

    @Override
    public boolean onDrop() {
        setHighlighting(HighlightingState.HIGHLIGHTING_OFF);
        // Every drop is accepted, and the highlight is cleared first.
        return true;
    }

    public void setHighlighting(HighlightingState state) {
        ImageView iconView = findViewById(de.talnolor.spf.R.id.dial_image_center_view_icon);
        // The switch uses the constant's ordinal, so it depends on the declaration order of
        // HighlightingState. Reordering the constants changes which background appears, and
        // ordinals above 3 leave the background unchanged.
        switch (state.ordinal()) {
            case 0:
                // Resource 0 removes the background, which is the "off" look.
                iconView.setBackgroundResource(0);
                break;
            case 1:
                iconView.setBackgroundResource(R.drawable.haf_circle_highlight_start);
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.haf_circle_highlight_target);
                break;
            case 3:
                iconView.setBackgroundResource(R.drawable.haf_circle_highlight_edit);
                break;
        }
    }

    public void setImage(@DrawableRes int drawable) {
        ImageView imageView = (ImageView) findViewById(de.talnolor.spf.R.id.dial_image_center_view_icon);
        ViewUtils.setImageResource(imageView, drawable);
    }

    public void setTitle(String text) {
        TextView textView = (TextView) findViewById(de.talnolor.spf.R.id.dial_text_center_view_name);
        // Only null falls back to the placeholder; an empty string is shown as it is.
        ViewUtils.setText(textView, (text == null ? getContext().getString(de.talnolor.spf.R.string.haf_takemethere_empty_text) : text));
    }

    public void setImage(Drawable icon) {
        ImageView imageView = (ImageView) findViewById(de.talnolor.spf.R.id.dial_image_center_view_icon);
        ViewUtils.setImageDrawable(imageView, icon);
    }
}
