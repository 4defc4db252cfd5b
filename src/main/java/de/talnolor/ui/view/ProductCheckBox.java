package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box for a product or map layer of the map settings: its label, the product's icon in
 * front of it, and a listener that is told the new state of the box.
 */
public class ProductCheckBox extends AppCompatCheckBox {

    /**
     * Told each time the box is checked or unchecked, by the user or by code.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private OnCheckedChangeListener checkedChangeListener;

    public ProductCheckBox(Context context) {
        this(context, null);
    }

    public ProductCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, isChecked);
            }
        });
    }

    /**
     * A click toggles the box unless a click listener takes the click: that one sets the state.
     */
    @Override
    public void toggle() {
        if (!hasOnClickListeners()) {
            super.toggle();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Shows the icon before the label; 0 removes it.
     */
    public void setProductIcon(@DrawableRes int iconResId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
    }
}
