/*
 * Writes the changed value to via slot i, then pushes all params to the view model.
 */
package talnolor

class ParamUpdateListener(
    val requestParams: RequestParams,
    val i: Int,
    val outer: ConnectionOptionsFragment
) : ParamSelector.ParamChangedListener {
    override fun onParamChanged(value: Int) {
        requestParams.viaDurations[i] = value
        outer.viewModel.setParams(requestParams)
    }
}
