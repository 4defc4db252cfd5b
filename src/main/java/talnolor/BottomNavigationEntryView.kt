/*
 * Builds one bottom-navigation entry as a vertical, centered, clickable layout with an icon view
 * added above a label view; the setters only change those two child views and the content
 * description.
 */
package talnolor

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.app.menu.entries.NavigationMenuEntry

/**
 * One entry of the bottom navigation: icon above label. It is drawn selected while its entry is
 * the selected one.
 */
class BottomNavigationEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * BottomNavigationBar.select compares this entry's tag with the chosen tag to mark the view
     * selected, so a null entry never matches.
     */
    var entry: NavigationMenuEntry? = null

    val iconView = ImageView(context)
    val labelView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        labelView.gravity = Gravity.CENTER
        // The size is in scale-independent pixels, so it follows the user's font scale.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLabel(label: CharSequence?) {
        labelView.text = label
        // Screen readers read the label text; a null label clears the description too.
        contentDescription = label
    }

    fun setBackgroundTextColor(color: ColorStateList?) {
        // A null color list keeps the label's current color.
        if (color != null) {
            labelView.setTextColor(color)
        }
    }

    fun setIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
    }
}
