package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible
import talnolor.ContentModule

/**
 * A content module made of an icon and one line of text. Subclasses pick the icon and the text the
 * location gives them; without text the whole module is hidden.
 */
abstract class TextIconContentModuleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), ContentModule {

    private val iconView = ImageView(context)
    private val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView)
        addView(textView)
    }

    protected fun setImage(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    protected fun setTextAndVisibility(text: CharSequence?) {
        textView.setTextAndVisibility(text)
        setVisible(!text.isNullOrEmpty())
    }
}
