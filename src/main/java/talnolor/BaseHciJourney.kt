package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Product
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney

/**
 * A journey as the timetable interface (HCI) returns it, e.g. in a station board or the journey
 * details. Its product, icon and operator come from the result's common lists; the stop sequence
 * is set once it is loaded.
 */
open class BaseHciJourney(val hciJourney: HCIJourney, val common: HCICommon) : Journey {

    /** The loaded stop sequence, or null. */
    var stopSequence: AllStops? = null

    /** The journey details, which hold the stop sequence. */
    var details: AllStops?
        get() = stopSequence
        set(value) {
            stopSequence = value
        }

    private val product: Product? = TalnolorUtils.findByIndex(common.prodL, hciJourney.prodX)?.let { ProductWrapper(it, common) }

    private val messages: MutableList<Message> = ArrayList<Message>().also {
        TalnolorUtils.addMessages(it, hciJourney.msgL, common, false, null)
    }

    private val handle: JourneyHandle = JourneyHandleImpl(JourneyHandle.Source.HCI, hciJourney.jid)

    override fun getName(): String? = product?.name

    override fun getId(): String? = product?.id

    override fun getShortName(): String? = product?.shortName

    override fun getCategory(): String? = product?.category

    override fun getJourneyNumber(): String? = product?.journeyNumber

    override fun getLineId(): String? = product?.lineId

    override fun getLineNumber(): String? = product?.lineNumber

    override fun getProductClass(): Int = product?.productClass ?: 0

    override fun getIcon(): StyledProductIcon? = product?.icon

    override fun getAdminCode(): String? = product?.adminCode

    override fun getOperator(): Named? = product?.operator

    override fun getStatistics(): ProductStatus? = product?.statistics

    override fun getHandle(): JourneyHandle = handle

    override fun getAllStops(): AllStops? = stopSequence

    override fun hasStopSequenceLoaded(): Boolean = stopSequence != null

    /** The stop sequence can be loaded through the journey details. */
    override fun isAllStopsAvailable(): Boolean = true

    /** The name of the first stop, once the stop sequence is loaded. */
    override fun getOrigin(): String? =
        stopSequence?.takeIf { it.stopCount > 0 }?.getStop(0)?.location?.name

    override fun getDestination(): String? = hciJourney.dirTxt

    override fun getLineNumberFromContext(): String? = product?.lineNumber ?: product?.shortName

    override fun getFrequency(): Frequency? = null

    override fun getProblemState(): TalnolorDataTypes.ProblemState =
        if (hciJourney.isCncl == true) TalnolorDataTypes.ProblemState.CANCEL else TalnolorDataTypes.ProblemState.NOINFO

    /** The vehicle's current position, when the result gives one. */
    override fun getPosition(): GeoPoint? = hciJourney.pos?.takeIf { it.x != null && it.y != null }?.let { GeoPoint(it.y, it.x) }

    override fun getOverviewStyle(): DrawStyle? = null

    override fun getDetailStyle(): DrawStyle? = null

    override fun isSubscribable(): Boolean = hciJourney.subscr != null && hciJourney.subscr != "N"

    override fun getImageUrls(): List<String> = emptyList()

    override fun getMessageCount(): Int = messages.size

    override fun getMessage(pos: Int): Message = messages[pos]

    override fun toString(): String = name ?: ""
}
