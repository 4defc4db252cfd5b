package talnolor

class RequestParamsCallback(
    val resultHolder: RequestOptionsViewBuilder<RequestParams2>
) : (RequestParams2) -> Unit {
    /**
     * Each change rebuilds the root group from the new params.
     */
    override fun invoke(requestParams: RequestParams2) {
        resultHolder.resetGroup(resultHolder.rootUiGroup, requestParams)
    }
}
