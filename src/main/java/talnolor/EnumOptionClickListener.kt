package talnolor

import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/**
 * Opens a single choice dialog for an option with a list of values (the MENU element of the
 * request options). The chosen position selects option.values[position].
 */
class EnumOptionClickListener<RP : AbstractRequestParams>(
    private val builder: RequestOptionsViewBuilder<RP>,
    private val uiElement: OptionUiElement,
    private val option: EnumerableRequestOption<*>,
    private val title: String?,
    private val valueNames: Array<String?>
) : View.OnClickListener {
    override fun onClick(v: View) {
        builder.showTooltip(uiElement)
        val current = builder.viewModel.params.value?.getOptionValue(option.key)
        AlertDialog.Builder(builder.context)
            .setTitle(title)
            .setSingleChoiceItems(valueNames, option.getValueOrdinal(current)) { dialog, position ->
                builder.viewModel.modifyParams { params -> params.setOption(option.key, option.values[position], true) }
                dialog.dismiss()
            }
            .show()
    }
}
