/*
 * Compound date/time button that inflates its layout into itself. It then sets icon visibility
 * from app config flags and applies styled XML attributes for the icon drawable, text appearance,
 * tint and icon visibility. The inner text view receives setText and also supplies the reported
 * baseline, so the button can be baseline-aligned with neighbouring views.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

import talnolor.TalnolorAppConfig

class DateTimeButton(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Nullable because findViewById returns null if the inflated layout lacks datetime_text, and
     * every use goes through a safe call.
     */
    private val dateTimeText: TextView?

    init {
        inflate(context, R.layout.haf_view_datetime_button, this)

        val iconVisibility =
            TalnolorAppConfig.instance.getBoolean("REQUEST_DATETIME_ICON_SHOW", false)
        ViewUtils.setVisible(findViewById<View>(R.id.datetime_icon), iconVisibility)

        val expandIconVisibility =
            TalnolorAppConfig.instance.getBoolean("DATETIME_EXPAND_ICON_SHOW", false)
        ViewUtils.setVisible(findViewById<View>(R.id.expand_icon), expandIconVisibility)

        dateTimeText = findViewById(R.id.datetime_text)
        val datetimeIcon = findViewById<ImageView>(R.id.datetime_icon)
        val expandIcon = findViewById<ImageView>(R.id.expand_icon)

        // retrieve XML attributes
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.DateTimeButton, 0, 0
        )
        try {
            attributes.getDrawable(2)?.let { iconDrawable ->
                datetimeIcon?.setImageDrawable(iconDrawable)
            }
            // Only a positive resource id is applied, since the default 0 means the attribute was
            // not set.
            attributes.getResourceId(0, 0)
                .takeIf { it > 0 }?.let { textAppearanceResourceId ->
                dateTimeText?.setTextAppearance(textAppearanceResourceId)
            }
            attributes.getColorStateList(1)?.let { colorStateList ->
                datetimeIcon?.imageTintList = colorStateList
                expandIcon?.imageTintList = colorStateList
            }
            // The boolean at index 3, when set in XML, overrides the config flag already applied
            // above; without it the same config value is applied again.
            ViewUtils.setVisible(
                datetimeIcon,
                attributes.getBoolean(
                    3,
                    TalnolorAppConfig.instance.getBoolean("REQUEST_DATETIME_ICON_SHOW", false)
                )
            )
        } finally {
            attributes.recycle()
        }
    }

    override fun getBaseline(): Int {
        // The text baseline is relative to the text view, so its top offset inside this layout is
        // added; for example, a top of 12 and a baseline of 30 report 42.
        return dateTimeText?.let { (it.baseline + it.top) } ?: super.getBaseline();
    }

    fun setText(text: CharSequence) {
        dateTimeText?.text = text
    }
}
