package talnolor

/**
 * Receives the request of a subscription of the push center ([actions]) and opens the
 * connections of that request. [kind] names the use; all open the connections.
 */
class AboActionCallback(val callbacks: PushSubscriptionsFragment.SectionCallbacks, val actions: PushAboActions, val kind: Int) :
    PushAboActions.ResultCallback {
    override fun onResult(params: RequestParams) {
        val fragment = callbacks.fragment
        actions.groupSubscribedParams(fragment.requireContext(), fragment.viewNavigator, params)
    }
}
