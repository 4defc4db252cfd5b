package de.talnolor.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import talnolor.HeaderRefreshTask

/**
 * Header of a connection search: the start and the destination of the request and, where the
 * subclass allows it, a favourite star. Subclasses supply the names and the favourite state;
 * [refreshViews] shows them.
 */
abstract class ConnectionHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * When set, [refreshViews] shows the new content on the next frame (several changes in a row
     * are shown once); otherwise at once.
     */
    var asyncBuffered: Boolean = true

    val startText: TextView = TextView(context)

    val endText: TextView = TextView(context)

    val favoriteButton: ImageButton = ImageButton(context)

    private var refreshPending = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(startText)
        texts.addView(endText)
        addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        favoriteButton.setBackgroundColor(Color.TRANSPARENT)
        addView(favoriteButton)
        favoriteButton.visibility = View.GONE
    }

    abstract fun getStartName(): String?

    abstract fun getEndName(): String?

    abstract fun getFavoriteClickListener(): View.OnClickListener?

    abstract fun isFavoriteAllowed(): Boolean

    abstract fun isFavorite(): Boolean

    /** Shows the current names and favourite state. */
    open fun refreshViews() {
        if (asyncBuffered) {
            if (!refreshPending) {
                refreshPending = true
                post(HeaderRefreshTask(this))
            }
        } else {
            applyViews()
        }
    }

    /** Applies the names and the favourite star now (what [HeaderRefreshTask] runs). */
    open fun applyViews() {
        refreshPending = false
        startText.text = getStartName()
        endText.text = getEndName()
        val allowed = isFavoriteAllowed()
        favoriteButton.visibility = if (allowed) View.VISIBLE else View.GONE
        favoriteButton.setImageResource(
            if (isFavorite()) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
        favoriteButton.setOnClickListener(if (allowed) getFavoriteClickListener() else null)
        contentDescription = listOfNotNull(getStartName(), getEndName()).joinToString(" - ")
    }
}
