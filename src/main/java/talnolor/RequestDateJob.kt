/*
 * Copies the request's departure flag and date into the flow's params, then starts a repository
 * request unless those params are null.
 */
package talnolor

class RequestDateJob(val owner: ConnectionViewModel, val request: ConnectionRequestParamsDate) {
    fun run() {
        owner.connectionFlow.modifyParams {
            it.isDeparture = request.isDeparture
            it.setDate(request.date, false)
        }
        owner.connectionFlow.params.value?.let {
            owner.connectionRepository.startRequest(it)
        }
    }
}
