/*
 * Function object that takes request parameters and resets the builder's root UI group with them.
 */
package talnolor

class RequestParamsCallback(
    val resultHolder: RequestOptionsViewBuilder<AbstractRequestParams>
) : (AbstractRequestParams) -> Unit {
    override fun invoke(requestParams: AbstractRequestParams) {
        resultHolder.resetGroup(resultHolder.rootUiGroup, requestParams)
    }
}
