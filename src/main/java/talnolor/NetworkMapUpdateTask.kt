/*
 * Records value as an Int under the map id in the owner's table, then hands the whole table to
 * every listener.
 */
package talnolor

class NetworkMapUpdateTask(
    val owner: NetworkMapCache,
    val networkMap: NetworkMap,
    val value: Long
) : Runnable {

    override fun run() {
        owner.updateValues[networkMap.id] = value.toInt()
        for (listener in owner.listeners) {
            listener.onUpdated(owner.updateValues)
        }
    }
}
