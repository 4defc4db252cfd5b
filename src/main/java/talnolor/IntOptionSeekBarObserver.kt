/*
 * Keeps a seek bar in step with an int option: each change of the request parameters first
 * refreshes the element's view state, then moves the bar and rewrites its distance label from the
 * option's current value.
 */
package talnolor

import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.DetailedSeekBar
import de.talnolor.utils.StringUtils

/**
 * Observer for the seek bar of an int request option.
 */
class IntOptionSeekBarObserver(
    private val owner: RequestOptionsViewBuilder<AbstractRequestParams>,
    private val seekBar: DetailedSeekBar,
    private val uiElement: OptionUiElement,
    private val option: IntRequestOption,
    private val offset: Int
) : ValueChangedListener<AbstractRequestParams> {

    override fun onChanged(params: AbstractRequestParams?) {
        if (params == null) return
        owner.updateViewState(seekBar, uiElement, params)
        val value = params.getOptionValue(option.key) as Int?
        if (value == null) return
        // Progress is the value shifted down by offset, e.g. value 500 with offset 100 gives
        // progress 400; the bar is set only when its progress differs.
        if (seekBar.seekBar.progress != value - offset) seekBar.setProgress(value - offset)
        seekBar.setValueText(StringUtils.getFormattedDistance(owner.context, value))
    }
}
