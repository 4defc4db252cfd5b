package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The header row of a section in the connection details (a journey's line and direction, or a
 * walk's description): its text, an optional map preview button, and the right command button
 * that expands the section or shows that a map is available.
 */
open class SectionHeaderView(context: Context) : LinearLayout(context) {

    val textView = TextView(context)

    /** The map preview; only shown once it has a click listener. */
    val previewMapView = ImageView(context)

    /** The command button at the right end; hidden while it has no icon. */
    var rightCommandButton: ImageView? = ImageView(context)

    /**
     * Set by the section view when it has content beyond its stops (e.g. a walk's description),
     * so the header can be expanded even without stops.
     */
    var expandableContent = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        previewMapView.visibility = GONE
        addView(previewMapView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        rightCommandButton!!.visibility = GONE
        addView(rightCommandButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun hasExpandableContent(): Boolean = expandableContent

    /** Shows the drawable as the command button's icon; -1 hides the button. */
    fun setRightCommandButtonIcon(resId: Int) {
        val button = rightCommandButton ?: return
        if (resId == -1) {
            button.visibility = GONE
        } else {
            button.setImageResource(resId)
            button.visibility = VISIBLE
        }
    }

    fun setRightCommandButtonDescription(description: CharSequence?) {
        rightCommandButton?.contentDescription = description
    }

    fun setRightCommandButtonListener(listener: View.OnClickListener?) {
        rightCommandButton?.setOnClickListener(listener)
    }

    fun setRightCommandButtonClickable(clickable: Boolean) {
        rightCommandButton?.isClickable = clickable
    }

    fun setRightCommandButtonBackground(background: Drawable?) {
        rightCommandButton?.background = background
    }

    fun setPreviewMapClickListener(listener: View.OnClickListener?) {
        previewMapView.setOnClickListener(listener)
        previewMapView.visibility = if (listener != null) VISIBLE else GONE
    }

    fun setPreviewMapContentDescription(description: CharSequence?) {
        previewMapView.contentDescription = description
    }
}
