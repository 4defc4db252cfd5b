package talnolor

import android.widget.CheckBox
import de.talnolor.data.request.options.ui.OptionUiElement

/**
 * Writes the checkbox's current checked state into the request under this option's key.
 */
class OptionCheckBoxUpdater(private val optionElement: OptionUiElement, private val checkBox: CheckBox) : (AbstractRequestParams) -> Unit {
    override fun invoke(requestParams: AbstractRequestParams) {
        requestParams.setOption(optionElement.getOptionKey(), checkBox.isChecked, true)
    }
}
