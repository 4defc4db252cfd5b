/*
 * A vertical layout that inflates a title, a SeekBar and a value label. It takes the title text
 * from the first DetailedSeekBar styled attribute and passes listener and progress calls on to the
 * inner SeekBar. setValueText updates the label and rebuilds the seek bar's accessibility
 * description from the title and the value, so setTitle alone does not refresh that description.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.android.R;

/**
 * SeekBar with title and content description.
 */
public class DetailedSeekBar extends LinearLayout {
    public TextView title, valueView;
    public SeekBar seekBar;

    public DetailedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Attached to this layout, so the findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_detailed_seek_bar, this, true);
        title = (TextView) findViewById(de.talnolor.spf.R.id.seek_detailedseekbar_title);
        seekBar = (SeekBar) findViewById(de.talnolor.spf.R.id.seek_detailedseekbar_seekbar);
        valueView = (TextView) findViewById(de.talnolor.spf.R.id.seek_detailedseekbar_value);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DetailedSeekBar, 0, 0);
        try {
            // Index 0 is the first entry of the DetailedSeekBar styleable. If the attribute is
            // missing, getText returns null and the title is empty.
            title.setText(a.getText(0));
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are enabled or disabled; deeper descendants are left as they are.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setTitle(CharSequence titleText) {
        title.setText(titleText);
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
        // For example, title "Speed" and text "80%" give the description "Speed 80%".
        seekBar.setContentDescription(title.getText() + " " + text);
    }
}
