/*
 * Removes each listed subscription from the container's dao in list order.
 */
package talnolor

class RemoveAbosAction(private val abos: List<MonitorSubscription>, private val container: AbosContainer) :
    () -> Unit {
    override fun invoke() {
        for (abo in abos) {
            container.dao.remove(abo)
        }
    }
}
