/*
 * Formats a request result as a label of its request id and the number of connections it holds.
 */
package talnolor

class GroupItemLabel(
    private val model: MultiSourceConnectionRepository
) : (MultiSourceConnectionRepository.RequestResult) -> String {
    override fun invoke(result: MultiSourceConnectionRepository.RequestResult): String {
        val size = result.result.data?.getGroupedConnections()?.let {
            val configId: String = model.groupConfiguration.id
            return@let it.getConnections(configId, model.sortTypeState.value)
        }?.size ?: 0
        // Missing data counts as 0; request 3 with five connections gives "3: 5*" if canceled,
        // otherwise "3: 5 ".
        return "${result.requestId}: $size${if (result.result.isCanceled) "*" else " "}"
    }
}
