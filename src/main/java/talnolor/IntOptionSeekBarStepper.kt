/*
 * Converts seek bar movement into an integer request option: each progress change shows the
 * option's tooltip, then stores the base value plus the current step in the view model's params.
 */
package talnolor

import android.widget.SeekBar
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.utils.SeekBarStepper

class IntOptionSeekBarStepper(
    steps: Int,
    val optionsHolder: RequestOptionsViewBuilder<AbstractRequestParams>,
    val optionElement: OptionUiElement,
    val option: IntRequestOption,
    val baseValue: Int
) : SeekBarStepper(steps, 0) {

    /**
     * With a base value of 5, step 3 stores 8 and step 0 stores the base value itself.
     */
    override fun onProgressChanged(bar: SeekBar, step: Int, fromUser: Boolean) {
        optionsHolder.showTooltip(optionElement)
        // The stored option value is the step offset from the base value
        optionsHolder.viewModel.modifyParams { rp: AbstractRequestParams ->
            rp.setIntOption(option.key, baseValue + step, true)
        }
    }
}
