/*
 * Turns each seek-bar step into the option's value at that index, shows the element's tooltip and
 * writes the value into the view model's params.
 */
package talnolor

import android.widget.SeekBar
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.utils.SeekBarStepper

class RequestOptionStepper(private val presenter: RequestOptionsViewBuilder<AbstractRequestParams>, private val uiElement: OptionUiElement, private val option: EnumerableRequestOption<*>) : SeekBarStepper(1, 0) {
    override fun onStepChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        presenter.showTooltip(uiElement)
        // progress is used directly as the index into the values list, so the bar's range must
        // match that list's size.
        presenter.viewModel.modifyParams { params: AbstractRequestParams -> params.setOption(option.getKey(), option.getValues().get(progress), true) }
    }
}
