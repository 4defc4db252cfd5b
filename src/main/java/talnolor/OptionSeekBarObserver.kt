/*
 * Keeps a seek bar in step with the option's current value whenever the request parameters change.
 * A null update is ignored. Otherwise it refreshes the view state, looks up the value's ordinal,
 * and moves the bar and its label to that ordinal.
 */
package talnolor

import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.DetailedSeekBar

internal class OptionSeekBarObserver(
        private val owner: RequestOptionsViewBuilder<AbstractRequestParams>,
        private val seekBar: DetailedSeekBar,
        private val uiElement: OptionUiElement,
        private val option: EnumerableRequestOption<*>,
        private val valueDescriptions: Array<String?>
) : ValueChangedListener<AbstractRequestParams> {
    override fun onChanged(o: AbstractRequestParams?) {
        o?.let {
            owner.updateViewState(seekBar, uiElement, it)
            val value = option.getValueOrdinal(it.getOptionValue(option.key))
            // A negative ordinal means the current value is not one of the option's values. In
            // that case the bar and its label stay as they were.
            if (value >= 0) {
                seekBar.seekBar.let {
                    // setProgress is called only when the bar's position differs from the ordinal.
                    if (it.progress != value) {
                        seekBar.setProgress(value)
                    }
                }
                // valueDescriptions is indexed by the same ordinal, so it needs at least ordinal +
                // 1 entries.
                seekBar.setValueText(valueDescriptions[value])
            }
        }
    }
}
