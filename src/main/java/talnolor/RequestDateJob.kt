package talnolor

class RequestDateJob(val owner: ConnectionViewModel, val request: ConnectionRequestParamsDate) {
    fun run() {
        // Params are updated first so the search reads the new date and direction; no search runs
        // when requestParams is null.
        owner.connectionFlow.updateRequestParams {
            it.isDeparture = request.isDeparture
            it.setDate(request.date, false)
        }
        owner.connectionFlow.requestParams.value?.let {
            owner.connectionRepository.search(it)
        }
    }
}
