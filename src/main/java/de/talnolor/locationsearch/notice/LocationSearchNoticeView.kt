/*
 * A full-width frame view that inflates the notice layout and paints the main background colour.
 * setNotice copies a Notice's icon, HTML message, action text, click listeners and action
 * visibility into the child views, then sets the content's margins from showFull.
 */
package de.talnolor.locationsearch.notice

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.utils.setVisible
import talnolor.DividerNoticeLookup
import talnolor.Notice
import talnolor.NoticeActionTextLookup
import talnolor.NoticeCloseButtonLookup
import talnolor.NoticeIconProvider
import talnolor.NoticeListItemLookup
import talnolor.NoticeTextLookup

class LocationSearchNoticeView(context: Context) : FrameLayout(context, null, 0) {

    /**
     * These child lookups are lazy, so they first run after init has inflated the layout into this
     * view.
     */
    private val content: ConstraintLayout by lazy(NoticeListItemLookup(this))
    private val iconView: ImageView by lazy(NoticeIconProvider(this))
    private val noticeView: TextView by lazy(NoticeTextLookup(this))
    private val divider: View by lazy(DividerNoticeLookup(this))
    private val actionButton: TextView by lazy(NoticeActionTextLookup(this))
    private val closeButton: ImageButton by lazy(NoticeCloseButtonLookup(this))

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_locationsearch_notice, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundColor(context.getColor(de.talnolor.R.color.haf_bg_main))
    }

    /**
     * A null notice leaves the view exactly as it was.
     */
    fun setNotice(notice: Notice?) {
        notice?.apply {
            // A resource id of 0 means unset, so the icon, message or action text already shown is
            // kept.
            if (icon != 0)
                iconView.setImageResource(icon)
            if (message != 0)
                noticeView.text = Html.fromHtml(context.getString(message))
            if (actionText != 0)
                actionButton.text = context.getString(actionText)
            // The divider is given View.INVISIBLE as its hidden state, so it can keep its space
            // while the action button is hidden.
            divider.setVisible(actionVisible, View.INVISIBLE)
            actionButton.setVisible(actionVisible)
            actionButton.setOnClickListener(action)
            closeButton.setOnClickListener(close)

            val full = showFull
            val margin = context.resources.getDimension(de.talnolor.R.dimen.haf_large).toInt()
            val params = content.layoutParams as ViewGroup.MarginLayoutParams
            // Left, right and bottom always get the haf_large margin. The top gets it only when
            // showFull is set, and is 0 otherwise.
            params.setMargins(margin, if (full) margin else 0, margin, margin)
            // Setting layoutParams again makes the view request a new layout with the changed
            // margins.
            content.layoutParams = params
        }
    }
}
