/*
 * A settings row with an icon, a title, a description, a status text and a bottom divider, built
 * from an inflated layout. Child views are looked up lazily and each setter does nothing when its
 * view is absent. Only a non-empty description is shown. setStatus shows or hides the status text
 * and colors it as on or off.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.utils.setVisible
import talnolor.AppResources

open class SettingsButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Each lookup runs on first access, which comes after the layout is inflated in init. The
     * nullable type lets an id that is missing from the layout give null.
     */
    private val iconView by lazy { findViewById<ImageView?>(R.id.icon) }
    private val titleView by lazy { findViewById<TextView?>(R.id.title) }
    private val descriptionView by lazy { findViewById<TextView?>(R.id.description) }
    val statusView by lazy { findViewById<TextView?>(R.id.status) }
    private val dividerView by lazy { findViewById<View?>(R.id.divider_bottom) }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_settings_button, this, true)

        // Without attributes, as when built from code, nothing is read and the layout defaults
        // stay.
        attributeSet?.let {
            context.theme.obtainStyledAttributes(attributeSet, R.styleable.SettingsButton, 0, 0).apply {
                try {
                    // The icon, title and description are read by position in the SettingsButton
                    // styleable array, so they depend on its order.
                    setIcon(getDrawable(1))
                    setTitle(getText(2))
                    setDescription(getText(0))
                } finally {
                    recycle()
                }
            }
        }

    }

    fun setIcon(icon: Drawable?) {
        iconView?.setImageDrawable(icon)
    }

    fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    fun setDescription(description: CharSequence?) {
        descriptionView?.let { description_view ->
            description_view.text = description
            // The description is hidden when it is null or empty.
            description_view.setVisible(!TextUtils.isEmpty(description))
        }
    }

    fun setDividerVisible(visible: Boolean) {
        dividerView?.setVisible(visible)
    }

    /**
     * For example, textStringRes 0 clears the text and hides the view. Any other resource shows
     * it, in the on color when active and in the off color otherwise.
     */
    fun setStatus(@StringRes textStringRes: Int, active: Boolean) {
        statusView?.let { status_view ->
            status_view.text = if (textStringRes == 0) null else status_view.context.getString(textStringRes)
            val colorRes = if (active) de.talnolor.R.color.haf_permission_on else de.talnolor.R.color.haf_permission_off
            status_view.setTextColor(AppResources.getColor(status_view.context, colorRes))
            status_view.setVisible(textStringRes != 0)
        }
    }

}
