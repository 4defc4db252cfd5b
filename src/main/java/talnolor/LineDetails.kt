package talnolor

import de.talnolor.data.Product
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILine

/**
 * Converts HCI objects to domain objects and caches the results
 */
class LineDetails(
        val line: HCILine,
        val common: HCICommon
) : ProductHolder {
    /**
     * Built on first access, then cached. A prodX outside prodL gives a null product instead of
     * throwing.
     */
    private val product: ProductWrapper? by lazy {
        common.prodL.getOrNull(line.prodX)?.let { ProductWrapper(it, common) }
    }

    private val journeys: List<BaseHciJourney> by lazy {
        line.jnyL.map {
            BaseHciJourney(it, common).apply {
                details = JourneyDetails(it, common, ArrayList(), null, null)
            }
        }
    }

    /**
     * The line's messages (HIM), in the order the line names them; references outside the common
     * list are skipped.
     */
    val messages: List<Message> by lazy {
        line.himL.mapNotNull { him ->
            common.himL.getOrNull(him.himX ?: -1)?.let { TalnolorUtils.createMessage(it, common, false, product?.name) }
        }
    }

    override fun product(): Product? = product
}
