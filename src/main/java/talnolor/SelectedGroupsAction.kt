/*
 * Applies the given request parameters to whatever connection repository it is invoked with.
 */
package talnolor

class SelectedGroupsAction(val requestParams: RequestParams) : (ConnectionRepository) -> Unit {

    override fun invoke(connectionRepository: ConnectionRepository) {
        connectionRepository.setRequestParams(requestParams)
    }
}
