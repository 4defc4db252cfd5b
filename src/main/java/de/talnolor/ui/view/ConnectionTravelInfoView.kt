/*
 * Renders a connection's travel summary into a wrapping flexbox. A configuration flag read at
 * construction chooses the illustrated layout or the plain one. setConnection builds a
 * ConnectionDescription, and bindTravelInfo copies its texts into child views that are looked up
 * lazily on first use. It also sets the accessibility description to the summary. setFixLinesCount
 * and setMessageIconAdapters adjust the same children afterwards, and each acts differently per
 * layout mode.
 */
package de.talnolor.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.setTextAndVisibility
import talnolor.Connection
import talnolor.ConnectionDescription
import talnolor.ConnectionEcoTextLookup
import talnolor.ConnectionTravelInfoTextLookup
import talnolor.ConnectionTravelInfoViewLookup
import talnolor.ConnectionViewLookup
import talnolor.FilteredLoader
import talnolor.IconResIdsAdapter
import talnolor.IllustratedMessageIconAdapter
import talnolor.MessageListSupplier
import talnolor.TextViewSupplier

class ConnectionTravelInfoView(context: Context?, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {

    /**
     * This is declared before the init block, so it is already set when init picks the layout.
     */
    val illustrated = MainConfig.instance.getBoolean("ILLUSTRATE_CONNECTION_TRAVEL_INFOS", false)

    /**
     * The lookups are lazy because property initializers run before init inflates the layout. Each
     * one resolves on first access, after inflation.
     */
    private val iconsView: TextViewWithIcons? by lazy { ConnectionTravelInfoViewLookup(this, 1)() as TextViewWithIcons? }
    private val titleView: TextView? by lazy { ConnectionTravelInfoViewLookup(this, 0)() as TextView? }
    private val stateView: TextView? by lazy(ConnectionEcoTextLookup(this))
    private val platformView: TextView? by lazy(TextViewSupplier(this, 0))
    private val trackView: TextView? by lazy(ConnectionTravelInfoTextLookup(this, 1))
    private val spareView: TextView? by lazy(TextViewSupplier(this, 1))
    private val durationView: TextView? by lazy(ConnectionTravelInfoTextLookup(this, 0))
    private val priceView: TextView? by lazy { ConnectionViewLookup(this, 1)() as TextView? }
    private val changesView: TextView? by lazy(MessageListSupplier(this))
    private val messageList: CustomListView? by lazy { ConnectionViewLookup(this, 0)() as CustomListView? }

    /**
     * Holds the last bound description. When it is null, bindTravelInfo passes null to every
     * child.
     */
    var travelInfo: ConnectionDescription? = null

    init {
        val layoutRes = if (illustrated) {
            R.layout.haf_view_connection_travel_infos_illustrated
        } else {
            R.layout.haf_view_connection_travel_infos
        }
        inflate(context, layoutRes, this)
        flexWrap = FlexWrap.WRAP
        if (illustrated) {
            // Only API 26 and later have the int focusable setter, so older versions keep the
            // default focusability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setFocusable(View.NOT_FOCUSABLE)
            }
        } else {
            // The plain layout is capped at one flex line. The illustrated one leaves its line
            // count to setFixLinesCount.
            maxLine = 1
        }
    }

    fun bindTravelInfo() {
        iconsView?.setText(travelInfo?.description)
        titleView?.text = travelInfo?.durationText
        stateView?.setTextAndVisibility(travelInfo?.emissionsText)
        platformView?.setTextAndVisibility(travelInfo?.changesText)
        trackView?.setTextAndVisibility(travelInfo?.shortDurationText)
        // The spare view is always given null.
        spareView?.setTextAndVisibility(null)
        durationView?.setTextAndVisibility(travelInfo?.distanceText)
        priceView?.setTextAndVisibility(travelInfo?.ascentText)
        changesView?.setTextAndVisibility(travelInfo?.descentText)
        contentDescription = travelInfo?.summary
    }

    @JvmOverloads
    fun setConnection(connection: Connection, animated: Boolean = true) {
        // Built from the application context. @JvmOverloads lets Java callers omit animated.
        travelInfo = ConnectionDescription(context.applicationContext, connection)
        bindTravelInfo()
    }

    /**
     * In illustrated mode, the count caps the flexbox lines and each child keeps its natural size:
     * no shrinking, one text line and no ellipsis. The layout params are reassigned so the change
     * is applied. In plain mode, only the icon text's line count is limited.
     */
    fun setFixLinesCount(maxLine: Int) {
        if (illustrated) {
            this.maxLine = maxLine
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                val layoutParams = child.layoutParams as FlexboxLayout.LayoutParams
                layoutParams.flexShrink = 0F
                if (child is TextView) {
                    child.maxLines = 1
                    child.ellipsize = null
                }
                child.layoutParams = layoutParams
            }
        } else {
            iconsView?.setMaxLines(maxLine)
        }
    }

    /**
     * The illustrated adapter feeds the message list and may be null. The plain one supplies icon
     * resource ids to the icon text view. Both are applied whatever layout is in use.
     */
    fun setMessageIconAdapters(
        messageIconAdapterIllustrated: IllustratedMessageIconAdapter<Connection>?,
        messageIconAdapterNonIllustrated: IconResIdsAdapter<Connection>,
    ) {
        messageList?.adapter = messageIconAdapterIllustrated
        iconsView?.setIconsByResIds(messageIconAdapterNonIllustrated.iconResIds)
    }
}
