/*
 * Lays the button over the end of the field inside a frame. The field's text watcher is the only
 * thing that changes the button's visibility, and a click on the button clears the text, which in
 * turn makes the watcher hide the button again.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton

/**
 * A text field with a button that erases its text. The button shows only while the field holds
 * text. Callers reach the field itself through [editText].
 */
open class ErasableEditText @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null) :
    FrameLayout(context, attributes) {

    /**
     * Exposed as a plain field for Java callers; text set through it also updates the button,
     * because the watcher sits on this field.
     */
    @JvmField
    val editText: EditText = EditText(context)

    @JvmField
    val eraseButton: ImageButton = ImageButton(context)

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        eraseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        eraseButton.background = null
        // Starts hidden to match the empty field, since the watcher only runs on later changes.
        eraseButton.visibility = View.GONE
        eraseButton.setOnClickListener { editText.setText(null) }
        addView(eraseButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                eraseButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    fun setEditTextHint(resId: Int) {
        editText.setHint(resId)
    }

    fun setEditTextHint(hint: CharSequence?) {
        editText.hint = hint
    }
}
