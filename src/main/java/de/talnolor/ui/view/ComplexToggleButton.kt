package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A toggle button made of an icon and a label, e.g. a quick filter of the mobility map. A click
 * flips the checked state; the listener hears every change of it.
 */
class ComplexToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Checkable {

    /**
     * Told when the checked state changes, by a click or by [setChecked].
     */
    fun interface ToggleListener {
        fun onToggle(button: ComplexToggleButton, enabled: Boolean)
    }

    val imageView = ImageView(context)
    val textView = TextView(context)
    private var checked = false
    private var toggleListener: ToggleListener? = null

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true
        addView(imageView)
        addView(textView)
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }

    fun setImageResource(@DrawableRes resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setOnCheckedChangeListener(listener: ToggleListener?) {
        toggleListener = listener
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        isActivated = checked
        isSelected = checked
        toggleListener?.onToggle(this, checked)
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }
}
