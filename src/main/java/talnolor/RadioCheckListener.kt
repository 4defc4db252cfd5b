/*
 * Applies a radio group choice to the request parameters. Each real check shows the option's
 * tooltip, then sets the option through the owner's view model to the value whose index equals the
 * checked id.
 */
package talnolor

import android.widget.RadioGroup

import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

class RadioCheckListener<RP : AbstractRequestParams>(
    val owner: RequestOptionsViewBuilder<RP>,
    val uiElement: OptionUiElement,
    val option: EnumerableRequestOption<*>
) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

        // RadioGroup reports -1 when its check is cleared, and that case leaves the params
        // unchanged.
        if (checkedId >= 0) {
            owner.showTooltip(uiElement)
            // The button id is the index of its value (see RequestOptionsViewBuilder).
            owner.viewModel.modifyParams { params -> params.setOption(option.key, option.values[checkedId], true) }
        }
    }
}
