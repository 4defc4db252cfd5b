package talnolor

import kotlinx.coroutines.CoroutineScope

/**
 * Shows the connections of a validated request when the request form has no result screen of its
 * own: a connection overview with [params] is put on the form's navigation.
 *
 * @param noMoreThanOneTry handed on by the validator; the overview starts its search itself
 */
class ValidatedRequestUpdate(
    val params: RequestParams,
    val noMoreThanOneTry: Boolean,
    val actions: ConnectionRequestActions
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        actions.viewNavigation.insertView(ConnectionOverviewFragment.newInstance(params), 7)
    }
}
