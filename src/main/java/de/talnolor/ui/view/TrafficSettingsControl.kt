package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.map.R
import talnolor.TrafficSettingsListener
import talnolor.TrafficSettingsSeekListener

/**
 * traffic settings for map
 */
class TrafficSettingsControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /*
     * it is expected that the arrays hold the same amount of elements. Each index
     * belongs to the same traffic situation mode
     */
    val trafficNames: Array<CharSequence>
    /**
     * Index 0 is the disabled mode. Indexes from 1 upward are the delay steps chosen on the seek
     * bar.
     */
    val trafficValues: IntArray

    private val trafficDelaySeek: SeekBar by lazy { findViewById<SeekBar>(R.id.delay_seekbar) }
    private val trafficDelayText: TextView by lazy { findViewById<TextView>(R.id.delay_text) }
    private val trafficCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.traffic_checkbox) }

    private val trafficSettingsIcon: ImageView by lazy { findViewById<ImageView>(R.id.menu_item_icon) }

    /**
     * Receives an entry of trafficValues, not an index.
     */
    private var onModeChangedListener: Function1<Int, Unit>? = null

    init {
        trafficNames = context.resources.getTextArray(R.array.haf_names_traffic_situation)
        trafficValues = context.resources.getIntArray(R.array.haf_values_traffic_situation)

        // initialize the mode with the default value
        val trafficDefaultMode = context.resources.getInteger(R.integer.haf_default_traffic_situation)

        View.inflate(context, R.layout.haf_view_mobilitymap_traffic_settings, this)

        trafficCheckBox.setOnCheckedChangeListener(TrafficSettingsListener(this))

        // configure SeekBar: index 0 stands for disabled traffic, the seek bar covers the remaining indexes
        trafficDelaySeek.max = trafficValues.size - 2
        // The seek bar max is size - 2, so progress p maps to index p + 1. Example: 4 values give
        // max 2, and progress 0..2 maps to indexes 1..3.
        trafficDelaySeek.setOnSeekBarChangeListener(TrafficSettingsSeekListener(this))

        // setMode ends in notifyModeChanged, which sets the delay label and the enabled state at
        // construction.
        setMode(trafficDefaultMode)
    }

    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        trafficDelaySeek.isEnabled = isEnabled
        trafficDelayText.isEnabled = isEnabled
    }

    /**
     * set the icon of the icon view of the current control
     * @param icon the icon to be set
     */
    fun setIcon(icon: Drawable?) {
        trafficSettingsIcon.setImageDrawable(icon)
    }

    /**
     * sets the mode for the traffic situation for this control
     */
    fun setMode(mode: Int) {
        // An unknown mode leaves index at -1. It is then treated like disabled, and the seek bar
        // keeps its progress.
        var index = -1
        for (i in trafficValues.indices) {
            if (trafficValues[i] == mode) {
                index = i
                break
            }
        }

        trafficCheckBox.isChecked = index > 0
        if (index > 0) {
            trafficDelaySeek.progress = index - 1
        }

        notifyModeChanged()
    }

    fun setOnTrafficSituationModeChanged(listener: Function1<Int, Unit>?) {
        onModeChangedListener = listener
    }

    fun notifyModeChanged() {
        // Unchecked always reports trafficValues[0]. The label still shows the seek bar's step, so
        // the last chosen delay stays visible, only disabled.
        onModeChangedListener?.invoke(trafficValues[if (trafficCheckBox.isChecked) trafficDelaySeek.progress + 1 else 0])
        trafficDelayText.text = trafficNames[trafficDelaySeek.progress + 1]
        isEnabled = trafficCheckBox.isChecked
    }

    companion object {

        const val DEFAULT_MODE = 0
    }
}
