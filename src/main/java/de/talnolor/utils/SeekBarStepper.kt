package de.talnolor.utils

import android.widget.SeekBar

/**
 * Lets a seek bar stop only at every [steps]-th position counted from [offset]: a position in
 * between is moved to the nearest step, and [onStepChanged] gets the steps.
 */
abstract class SeekBarStepper(private val steps: Int, private val offset: Int) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val nearest = if (steps > 1) ((progress - offset + steps / 2) / steps) * steps + offset else progress
        val step = if (nearest > seekBar.max) nearest - steps else nearest
        if (step != progress) {
            // Moving the bar calls this again with the step position
            seekBar.progress = step
            return
        }
        onStepChanged(seekBar, step, fromUser)
    }

    /** The bar stands at the step position [progress]. */
    open fun onStepChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
