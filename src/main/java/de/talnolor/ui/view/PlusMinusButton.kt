/*
 * A full-width row with a title, a hint, a value and plus and minus buttons, built from an
 * inflated layout. Styled attributes set the texts, the button content descriptions and an
 * optional plurals resource. setValueText uses that resource to give the value a spoken
 * description.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R

class PlusMinusButton(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    private var titleView: TextView? = null
    private var hintView: TextView? = null
    private var valueView: TextView? = null
    private var plusButton: Button? = null
    private var minusButton: Button? = null
    private var quantityResId: Int = 0

    init {
        // Sets full width and wrap-content height from init, whatever the layout parameters in the
        // XML.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.haf_irish_rail_plus_minus_button, this, true)
        titleView = findViewById(R.id.text_plus_minus_title)
        hintView = findViewById(R.id.text_plus_minus_hint)
        valueView = findViewById(R.id.text_plus_minus_value)
        minusButton = findViewById(R.id.button_minus)
        plusButton = findViewById(R.id.button_plus)

        context.theme.obtainStyledAttributes(attributeSet, R.styleable.PlusMinusButton, 0, 0).apply {
            setTitleText(getText(R.styleable.PlusMinusButton_plusMinusTitle))
            setHintText(getText(R.styleable.PlusMinusButton_plusMinusHint))
            // These entries are read by position in the PlusMinusButton styleable array, not by
            // named constant, so they depend on that array's order.
            plusButton?.contentDescription = getText(2)
            minusButton?.contentDescription = getText(1)
            // 0 means no plurals resource, which leaves the value without a content description.
            quantityResId = getResourceId(0, 0)
            recycle()
        }
    }

    /**
     * Both buttons get the same listener, so it has to tell them apart by the clicked view.
     */
    fun setButtonClickListener(listener: View.OnClickListener) {
        plusButton?.setOnClickListener(listener)
        minusButton?.setOnClickListener(listener)
    }

    fun setHintText(hint: CharSequence) {
        hintView?.text = hint
    }

    fun setTitleText(title: CharSequence) {
        titleView?.text = title
    }

    /**
     * For example, "3" with a plurals resource set gives getQuantityString(res, 3, 3). Non-numeric
     * text, or no resource, sets the description to null.
     */
    fun setValueText(value: String) {
        valueView?.text = value
        valueView?.let { value_view ->
            value_view.contentDescription = value.toIntOrNull()?.takeIf { quantityResId != 0 }?.let { parsed_value ->
                context.resources.getQuantityString(quantityResId, parsed_value, parsed_value)
            }
        }
    }

    fun setValue(value: Int) {
    }

}
