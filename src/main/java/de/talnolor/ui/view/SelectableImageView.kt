/*
 * When selected, draws a tinted copy of the image behind it, grown by the border width on each
 * side, so a colored edge shows around the image. invalidate rebuilds that copy only when the
 * drawable instance changes. onDraw paints it before the image. Selection is reported to
 * accessibility as checked.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatImageView
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import talnolor.AppResources

/**
 * ImageView that allows to set a selected state that will be represented by an additional border
 * around the set drawable. The border uses the haf_control_activated color.
 */
class SelectableImageView(context: Context, attrs: AttributeSet?) :
        AppCompatImageView(context, attrs, 0) {


    /**
     * SRC_ATOP tints only the copy's non-transparent pixels, so the border follows the drawable's
     * shape.
     */
    private val selectionColorFilter = PorterDuffColorFilter(AppResources.getColor(context, R.color.haf_control_activated), PorterDuff.Mode.SRC_ATOP)

    /**
     * The border width of the selection border.
     */
    private val borderWidthPx = AppUtils.dpToPx(context, 2.0f)

    private var selectionDrawable: Drawable? = null
    /**
     * Identity hash of the drawable the border was built for; 0 means none.
     */
    private var lastDrawableHash = 0

    override fun invalidate() {
        super.invalidate()

        val drawable = drawable
        selectionDrawable = if (drawable == null) {
            lastDrawableHash = 0
            null
        } else {
            // Compares identity, not content: a new instance of the same image still rebuilds the
            // border.
            val hash = System.identityHashCode(drawable)
            if (hash != lastDrawableHash) {
                // New drawable, we need to calculate a new borderDrawable for that one
                lastDrawableHash = hash

                // newDrawable plus mutate gives a separate copy, so its bounds and filter leave
                // the shown drawable untouched. With no constant state there is no border.
                drawable.constantState?.newDrawable()?.mutate()?.let { borderDrawable ->
                    val bounds = borderDrawable.bounds
                    // For example, bounds starting at 0 with an intrinsic width of 48 and a 4px
                    // border give right 52 and then left -4. Right is computed before left is
                    // reduced.
                    bounds.right += bounds.left + drawable.intrinsicWidth + borderWidthPx
                    bounds.left -= borderWidthPx
                    bounds.bottom += bounds.top + drawable.intrinsicHeight + borderWidthPx
                    bounds.top -= borderWidthPx

                    borderDrawable.colorFilter = selectionColorFilter
                    borderDrawable
                }
            } else {
                // We already have a selection drawable
                selectionDrawable
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The border is drawn first so that super draws the image on top of it.
        if (canvas != null && isSelected) {
            selectionDrawable?.draw(canvas)
        }
        super.onDraw(canvas)
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)
        event?.isChecked = isSelected
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.let {
            // When selected, the node is checked, is neither checkable nor clickable, and loses
            // its click action. Otherwise it offers a click.
            info.isChecked = info.isSelected
            info.isCheckable = !info.isSelected
            info.isClickable = !info.isSelected
            if (info.isSelected) {
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            } else {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            }
        }
    }
}
