/*
 * On a click, shows the option's tooltip, then opens a DurationPickerDialog preset from the
 * option's current value in the view model's params; the picked value goes to an
 * IntOptionValueListener for the same fragment and option.
 */
package talnolor

import android.view.View
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

class IntOptionClickListener<RP : AbstractRequestParams>(
    private val fragment: RequestOptionsViewBuilder<RP>,
    private val uiElement: OptionUiElement,
    private val option: IntRequestOption,
    private val title: String?
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showTooltip(uiElement)
        val initialValue = fragment.viewModel.params.value?.getOptionValue(option.key) as Int?
        val numberPickerDialog: DurationPickerDialog = DurationPickerDialog().apply {
            this.title = this@IntOptionClickListener.title
            // Without a max value the picker caps at 1440, without a step it moves by 1, and with
            // no current value it starts at 0.
            maxDuration = (option.maxValue ?: 1440).toInt()
            step = (option.step ?: 1).toInt()
            duration = initialValue ?: 0
            listener = IntOptionValueListener(fragment, option)
        }
        numberPickerDialog.build(fragment.context).show()
    }
}
