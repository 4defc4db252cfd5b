/*
 * Keeps one request option's on-screen control in step with new request parameters. The
 * constructor used fixes mode: 0 for a radio group tied to an enumerable option, 1 for a check box
 * managed through a RequestOptionsViewBuilder. onChanged casts target and control back according
 * to that mode, and a null value is ignored in both modes.
 */
package talnolor

import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.core.view.children
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.utils.ViewUtils

class OptionObserver<RP : AbstractRequestParams> : ValueChangedListener<RP> {
    // 0: radio group bound to an enumerable option, 1: check box
    private val mode: Int
    private val uiElement: OptionUiElement
    private val target: Any
    private val view: View
    private val control: Any

    constructor(uiElement: OptionUiElement, radioGroup: RadioGroup, view: View, option: EnumerableRequestOption<*>) {
        mode = 0
        this.uiElement = uiElement
        target = radioGroup
        this.view = view
        control = option
    }

    constructor(target: RequestOptionsViewBuilder<RP>, view: View, uiElement: OptionUiElement, control: CheckBox) {
        mode = 1
        this.target = target
        this.view = view
        this.uiElement = uiElement
        this.control = control
    }

    override fun onChanged(newValue: RP?) {
        when (mode) {
            0 -> {
                val radioGroup = target as RadioGroup
                val option = control as EnumerableRequestOption<*>
                val requestParams = newValue as AbstractRequestParams?
                if (requestParams != null) {
                    // When a constraint can disable the option, its buttons are enabled or
                    // disabled and the selection is cleared while the option is inactive;
                    // otherwise the whole view is shown or hidden instead.
                    if (uiElement.isConstraintDisablesOption()) {
                        for (child in radioGroup.children) {
                            ViewUtils.setEnabled(child, uiElement.isActive(requestParams))
                        }
                        if (!uiElement.isActive(requestParams)) {
                            radioGroup.check(-1)
                        }
                    } else {
                        ViewUtils.setVisible(view, uiElement.isVisible(requestParams))
                    }
                    // The option ordinal is passed as the radio button id, so buttons must carry
                    // ids equal to ordinals; a negative ordinal leaves the selection as it is.
                    val valueOrdinal = option.getValueOrdinal(requestParams.getOptionValue(option.key))
                    if (valueOrdinal >= 0) {
                        radioGroup.check(valueOrdinal)
                    }
                }
            }
            else -> {
                val requestParams = newValue
                if (requestParams != null) {
                    @Suppress("UNCHECKED_CAST")
                    val builder = target as RequestOptionsViewBuilder<RP>
                    builder.updateViewState(view, uiElement, requestParams)
                    // The check box's enabled state is set here only when the box is a separate
                    // view from view.
                    if (control !== view && uiElement.isConstraintDisablesOption()) {
                        (control as CheckBox).isEnabled = uiElement.isActive(requestParams)
                    }

                    val checkBox = control as CheckBox
                    // A null or false value unchecks the box.
                    val checked = requestParams.getOptionValue(uiElement.optionKey) as Boolean?
                    checkBox.isChecked = checked == true
                }
            }
        }
    }
}
