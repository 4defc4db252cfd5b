package talnolor

import de.talnolor.data.request.options.model.IntRequestOption

/**
 * Writes the value picked for an int option (see [IntOptionClickListener]) into the edited params.
 */
class IntOptionValueListener<RP : AbstractRequestParams>(
    private val builder: RequestOptionsViewBuilder<RP>,
    private val option: IntRequestOption
) : ParamSelector.ParamChangedListener {
    override fun onParamChanged(value: Int) {
        builder.viewModel.modifyParams { params -> params.setIntOption(option.key, value, true) }
    }
}
