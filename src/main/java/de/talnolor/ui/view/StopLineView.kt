package de.talnolor.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.Stop
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.StyledLineResourceProvider
import talnolor.ItemAdapter
import talnolor.StopLineItem

/**
 * One stop row of the connection details: the perl (the line coming in, the stop's dot and the
 * line going on) beside the stop's time, name, messages and location info icons. It is the root
 * of the details stop layout, and builds its children itself.
 */
open class StopLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val perlView: PerlView = PerlView(context, null, 0)
    private val timeView = StopTimeView(context)
    private val nameView = TextView(context)
    private val messageList = CustomListView(context)
    private val infoList = CustomListView(context)
    private val bottomDivider = View(context)

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        row.addView(timeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        row.addView(perlView, LayoutParams((24 * density).toInt(), LayoutParams.MATCH_PARENT))
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        texts.addView(nameView)
        texts.addView(messageList)
        texts.addView(infoList)
        row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        bottomDivider.setBackgroundColor(Color.LTGRAY)
        bottomDivider.visibility = GONE
        addView(bottomDivider, LayoutParams(LayoutParams.MATCH_PARENT, maxOf(1, density.toInt())))
    }

    /** Whether the perl is shown (the journey details set it from the push config). */
    var showPerl: Boolean = true
        set(value) {
            field = value
            perlView.visibility = if (value) VISIBLE else INVISIBLE
        }

    /** The row's action button, when its layout has one. */
    var actionView: View? = null

    /** Shows the stop row [item] (see the other setStop). */
    fun setStop(item: StopLineItem) {
        setStop(item.stop, item.resourceProvider, item.incoming, item.outgoing, item.intermediate, item.platform,
            item.cancelled, item.walk, item.messages, item.clickListener, item.locationInfo)
    }

    fun setShowBottomDivider(show: Boolean) {
        bottomDivider.visibility = if (show) VISIBLE else GONE
    }

    /**
     * Shows [stop]: with [incoming] the line from the previous stop is drawn above its dot (the
     * stop is reached here), with [outgoing] the line to the next stop below it; [intermediate]
     * marks a stop passed on the way. A [cancelled] stop is struck through; at a [walk] the time
     * shown is its arrival. [messages] and [locationInfo] fill the lists under the name;
     * [clickListener] is set on the row when given.
     */
    open fun setStop(
        stop: Stop,
        resourceProvider: StyledLineResourceProvider,
        incoming: Boolean,
        outgoing: Boolean,
        intermediate: Boolean,
        platform: CharSequence?,
        cancelled: Boolean,
        walk: Boolean,
        messages: ItemAdapter?,
        clickListener: OnClickListener?,
        locationInfo: ItemAdapter?
    ) {
        val lineColor = resourceProvider.lineBackgroundColor
        perlView.setUpperLineColor(if (incoming) lineColor else Color.TRANSPARENT)
        perlView.setLowerLineColor(if (outgoing) lineColor else Color.TRANSPARENT)
        perlView.setUpperLineStyle(resourceProvider.lineStyle)
        perlView.setLowerLineStyle(resourceProvider.lineStyle)
        // A stop that is only reached shows its arrival, any other its departure.
        timeView.setStop(stop, outgoing || !incoming)
        val name = stop.location.name
        nameView.text = if (platform != null) "$name $platform" else name
        nameView.paintFlags = if (cancelled) nameView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else nameView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        messageList.setAdapter(messages)
        messageList.visibility = if (messages != null) VISIBLE else GONE
        infoList.setAdapter(locationInfo)
        infoList.visibility = if (locationInfo != null) VISIBLE else GONE
        if (clickListener != null) {
            setOnClickListener(clickListener)
        }
        contentDescription = listOfNotNull(timeView.contentDescription, name).joinToString(" ")
    }
}
