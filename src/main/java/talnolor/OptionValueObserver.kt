/*
 * Keeps one option button in step with changed request parameters: the owner refreshes its view
 * state, then the summary shows the description of the option's current value.
 */
package talnolor

import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.ComplexButton

class OptionValueObserver<RP : AbstractRequestParams>(
    val owner: RequestOptionsViewBuilder<RP>,
    val button: ComplexButton,
    val uiElement: OptionUiElement,
    val option: EnumerableRequestOption<*>,
    val valueDescriptions: Array<String?>
) : ValueChangedListener<RP> {
    override fun onChanged(options: RP?) {
        if (options != null) {
            owner.updateViewState(button, uiElement, options)
            val valueOrdinal = option.getValueOrdinal(options.getOptionValue(option.key))
            // A null parameter set, or an ordinal below zero, leaves the previous summary in
            // place.
            if (valueOrdinal >= 0) {
                button.setSummaryText(valueDescriptions[valueOrdinal])
            }
        }
    }
}
