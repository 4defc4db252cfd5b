/*
 * Renders one news feed channel as a row. The constructor inflates the layout into this
 * ConstraintLayout, and setChannel then stores the channel and fills the title, description,
 * unread badge, push toggle and icon from it. Child views are resolved lazily on first use.
 */
package de.talnolor.ui.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.ViewUtils
import talnolor.NewsChannelPushClickHandler

/**
 * View that displays the information of a certain feed.
 */
class NewsFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = R.style.HaCon_Widget_NewsFeedView
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // ConstraintLayout 1.1 takes no default style resource, so defStyleRes is not passed on.

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var channel: RssChannel? = null
    /**
     * Has no value until a caller assigns it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pushTrackingKey: String

    /**
     * Each lookup runs on first access, which has to come after init has inflated the layout.
     */
    private val content: View by lazy { findViewById<View>(R.id.content_view) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.text_view_title) }
    private val descView: TextView by lazy { findViewById<TextView>(R.id.text_view_description) }
    private val badge: View by lazy { findViewById<View>(R.id.text_view_badge) }
    private val pushButton: View by lazy { findViewById<View>(R.id.image_view_news_active) }
    val imageView: ImageView by lazy { findViewById<ImageView>(R.id.image_view) }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed, this)
    }

    fun setChannel(channel: RssChannel, amountUnreadMessage: Int) {
        this.channel = channel

        // Each optional phrase becomes an empty string when its condition fails; with 3 unread
        // messages and a non-empty pushId, both the new-messages and subscribed phrases are filled
        // in.
        content.contentDescription = context.getString(
            de.talnolor.spf.R.string.haf_descr_news_channel_description,
            channel.name,
            channel.description,
            if (amountUnreadMessage > 0) context.getString(de.talnolor.spf.R.string.haf_descr_push_new_messages_available) else "",
            if (channel.pushId.isNotEmpty()) context.getString(de.talnolor.spf.R.string.haf_descr_news_subscribed) else ""
        )

        ViewUtils.setText(titleView, channel.name)
        ViewUtils.setTextAndVisibility(descView, channel.description)

        // Zero or negative counts hide the badge.
        ViewUtils.setVisible(badge, amountUnreadMessage > 0)

        with(pushButton) {
            ViewUtils.setVisible(this, channel.subscribable)
            // Selected state follows pushId, while the spoken description follows hasSubscribed.
            isSelected = channel.pushId.isNotEmpty()
            contentDescription = context.getString(
                if (channel.hasSubscribed) de.talnolor.spf.R.string.haf_descr_news_channel_alarm_on
                else de.talnolor.spf.R.string.haf_descr_news_channel_alarm_off
            )
            // The handler receives the whole feed view, not the button.
            setOnClickListener(NewsChannelPushClickHandler(this@NewsFeedView, 14))
        }

        val icon = channel.icon
        // Only a placeholder icon without a URL gets the missing-image background; the drawable
        // set at the end still runs in both branches.
        if (icon != null && icon.isPlaceholder && icon.url == null) {
            imageView.setBackgroundResource(de.talnolor.spf.R.color.online_image_background_missing)
            imageView.setImageDrawable(null)
        } else {
            imageView.setBackgroundResource(de.talnolor.spf.R.color.online_image_background)
        }

        imageView.setImageDrawable(channel.getIconDrawable(context, R.drawable.haf_menu_rss_inactive))
    }

}
