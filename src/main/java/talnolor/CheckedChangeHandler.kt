package talnolor

import android.widget.CompoundButton

/**
 * The "valid ticket" check boxes of the passengers view. Each box's tag is its traveller type and
 * the traveller's position in the request's (sorted) traveller list, e.g. "child2" (see
 * DispatchingObserver.handleViewList); that traveller gets the new state.
 */
class CheckedChangeHandler<RP : AbstractRequestParams>(private val viewModel: RequestParamsViewModel<RP>) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A box without such a tag changes nothing.
        val position = (buttonView.tag as? String)?.trimStart { !it.isDigit() }?.toIntOrNull() ?: return
        viewModel.modifyParams { params ->
            params.tariffRequestParams.travellerProfileList.getOrNull(position)?.hasValidTicket = isChecked
        }
    }
}
