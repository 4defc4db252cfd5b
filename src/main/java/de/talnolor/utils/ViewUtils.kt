package de.talnolor.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/**
 * Shows the view when [visible], otherwise gives it [invisibleMode] (GONE unless told otherwise).
 * A null view is ignored.
 */
@JvmOverloads
fun View?.setVisible(visible: Boolean, invisibleMode: Int = View.GONE) {
    this ?: return
    visibility = if (visible) View.VISIBLE else invisibleMode
}

/** The same as [View.setVisible] for callers that pass the view as argument. */
@JvmName("setVisibleOf")
@JvmOverloads
fun setVisible(view: View?, visible: Boolean, invisibleMode: Int = View.GONE) = view.setVisible(visible, invisibleMode)

/** Sets the text and shows the view only when the text is not empty. */
fun TextView?.setTextAndVisibility(text: CharSequence?) {
    this ?: return
    this.text = text
    setVisible(!text.isNullOrEmpty())
}

/** View helpers in the static form the callers use, e.g. `ViewUtils.setVisible(view, true)`. */
object ViewUtils {
    private const val ANIMATION_DURATION = 200L

    @JvmStatic
    @JvmOverloads
    fun setVisible(view: View?, visible: Boolean, invisibleMode: Int = View.GONE) = view.setVisible(visible, invisibleMode)

    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    @JvmStatic
    fun setText(textView: TextView?, text: CharSequence?) {
        textView?.text = text
    }

    /** Sets the text and shows the view only when the text is not empty. */
    @JvmStatic
    fun setTextAndVisibility(textView: TextView?, text: CharSequence?) = textView.setTextAndVisibility(text)

    /** Sets the text and shows or hides (GONE) the view as told. */
    @JvmStatic
    fun setTextAndVisible(textView: TextView?, text: CharSequence?, visible: Boolean) {
        textView ?: return
        textView.text = text
        textView.setVisible(visible)
    }

    @JvmStatic
    fun setOnClickListener(view: View?, listener: View.OnClickListener?) {
        view?.setOnClickListener(listener)
    }

    @JvmStatic
    fun setEnabled(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
    }

    @JvmStatic
    fun setImageDrawable(imageView: ImageView?, drawable: Drawable?) {
        imageView?.setImageDrawable(drawable)
    }

    @JvmStatic
    fun setImageResource(imageView: ImageView?, @DrawableRes resId: Int) {
        imageView?.setImageResource(resId)
    }

    /** Puts the drawable at the start of the text, keeping the other compound drawables. */
    @JvmStatic
    fun setDrawableLeft(textView: TextView?, @DrawableRes resId: Int) {
        textView ?: return
        val drawables = textView.compoundDrawablesRelative
        val left = if (resId != 0) textView.context.getDrawable(resId) else null
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, drawables[1], drawables[2], drawables[3])
    }

    @JvmStatic
    fun setTextAppearance(textView: TextView?, @StyleRes styleRes: Int) {
        textView ?: return
        TextViewCompat.setTextAppearance(textView, styleRes)
    }

    /** Gives the view the theme's selectable item background, so that touches show feedback. */
    @JvmStatic
    fun setClickableViewBackground(view: View?) {
        view ?: return
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true) && value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId)
        }
    }

    @JvmStatic
    fun generateViewId(): Int = View.generateViewId()

    @JvmStatic
    fun <T : View> hafRequireViewById(view: View, @IdRes id: Int): T =
        view.findViewById<T>(id) ?: throw IllegalArgumentException("ID does not reference a View inside this View")

    /** Removes the view from its parent, if it has one. */
    @JvmStatic
    fun stripFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Puts [newView] where [oldView] stands in its parent, with the old view's layout parameters
     * and id; [tag], when given, is set on the new view.
     */
    @JvmStatic
    @JvmOverloads
    fun replaceLayout(oldView: View?, newView: View?, tag: String? = null) {
        if (oldView == null || newView == null) return
        val parent = oldView.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(oldView)
        stripFromParent(newView)
        parent.removeViewAt(index)
        if (oldView !is ViewStub && oldView.id != View.NO_ID && newView.id == View.NO_ID) {
            newView.id = oldView.id
        }
        if (tag != null) {
            newView.tag = tag
        }
        parent.addView(newView, index, oldView.layoutParams)
    }

    /** All views below [root] (and root itself) whose tag equals [tag]. */
    @JvmStatic
    fun findViewsByTag(root: View?, tag: Any?): List<View> {
        val result = mutableListOf<View>()
        fun collect(view: View) {
            if (view.tag == tag) result.add(view)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) collect(view.getChildAt(i))
            }
        }
        root?.let { collect(it) }
        return result
    }

    /** Removes each direct child of the group whose tag equals [tag]. */
    @JvmStatic
    fun removeAllViewsWithTag(group: ViewGroup?, tag: Any?) {
        group ?: return
        for (i in group.childCount - 1 downTo 0) {
            if (group.getChildAt(i).tag == tag) group.removeViewAt(i)
        }
    }

    /** The top of [view] relative to [parent], summed over the views between them. */
    @JvmStatic
    fun getTopPositionInParent(view: View, parent: View): Int {
        var top = 0
        var current: View? = view
        while (current != null && current !== parent) {
            top += current.top
            current = current.parent as? View
        }
        return top
    }

    /** The height of the status bar, read from the system dimension; 0 without an activity. */
    @JvmStatic
    fun getStatusBarTopInset(activity: Activity?): Int {
        activity ?: return 0
        val insets = activity.window?.decorView?.rootWindowInsets
        if (insets != null) return insets.systemWindowInsetTop
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }

    /** Fades the view out and then sets it GONE. */
    @JvmStatic
    fun fadeOut(view: View) {
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                view.alpha = 1f
                view.animate().setListener(null)
            }
        })
    }

    /** Shows the view, growing its height from 0 to its measured height when [animate]. */
    @JvmStatic
    fun expand(view: View, animate: Boolean) {
        if (!animate) {
            view.visibility = View.VISIBLE
            return
        }
        val parentWidth = (view.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0) View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = view.measuredHeight
        val originalHeight = view.layoutParams.height
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        ValueAnimator.ofInt(0, targetHeight).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.layoutParams.height = originalHeight
                    view.requestLayout()
                }
            })
            start()
        }
    }

    /** Hides the view (GONE), shrinking its height to 0 first when [animate]. */
    @JvmStatic
    fun collapse(view: View, animate: Boolean) {
        if (!animate || view.visibility != View.VISIBLE) {
            view.visibility = View.GONE
            return
        }
        val initialHeight = view.measuredHeight
        val originalHeight = view.layoutParams.height
        ValueAnimator.ofInt(initialHeight, 0).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    view.layoutParams.height = originalHeight
                    view.requestLayout()
                }
            })
            start()
        }
    }
}
