package talnolor

import android.widget.RadioGroup

import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

class RadioCheckListener(
    val owner: RequestOptionsBinder,
    val uiElement: OptionUiElement,
    val option: EnumerableRequestOption<*>
) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

        // RadioGroup reports -1 when the selection is cleared; that case neither shows the tooltip
        // nor changes the option.
        if (checkedId >= 0) {
            owner.showTooltip(uiElement)
            owner.viewModel.onOptionChanged(OptionSelection(option, checkedId))
        }
    }
}
