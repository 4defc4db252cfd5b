/*
 * Adapts one raw HCIConnection, together with the shared HCICommon data and global messages, to
 * the Connection and LocationListSource interfaces. The init block does the eager work once: it
 * collects messages, builds one section object per secL entry, assembles the location list and,
 * when a tariff result is present, maps it to TariffData. Most getters then read hciConnection
 * directly on each call and map its codes to TalnolorDataTypes values. Equality and hashing rest
 * on the connection checksum, and the tariff can later be replaced through setTariff.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIMessage

import java.util.ArrayList
import java.util.Vector

open class HciConnection(
    val startDay: String,
    val endDay: String,
    val hciConnection: HCIConnection,
    val common: HCICommon,
    val hciMessages: List<HCIMessage>,
) : Connection, LocationListSource {

    /**
     * Filled in init from trfRes, or replaced through setTariff; stays null when neither happens.
     */
    var tariffData: TariffData? = null

    val messages = Vector<Message>()
    val sections = Vector<ConnectionSection>()
    val segments = ArrayList<InfoHeaderItem>()

    override fun getSectionCount(): Int = hciConnection.secL.size

    init {
        // Global messages are filled first and the connection's own msgL appended after them, so
        // indexes passed to getMessage count the global ones first.
        TalnolorUtils.fillMessages(messages, hciMessages, common, true, null, 0)
        TalnolorUtils.addMessages(messages, hciConnection.msgL, common, false, null)
        for (i in 0 until getSectionCount()) {
            val sec = hciConnection.secL[i]
            // A section with a jny becomes a SectionJourney, any other a SectionIndividual; each
            // gets its index so it reads its own secL entry and the vector stays index-aligned
            // with secL.
            if (sec.jny != null) {
                sections.add(SectionJourney(this, hciConnection, common, i))
            } else {
                sections.add(SectionIndividual(this, hciConnection, common, i))
            }
        }
        // Location order is every section, then the departure stop, then the arrival stop;
        // getLocations returns this list as is.
        segments.addAll(sections)
        segments.add(getDepartureStop())
        segments.add(getArrivalStop())
        // getReconstructionKey only reads hciConnection, so it can be called here; tariffSet is
        // left false, since only setTariff raises it.
        if (hciConnection.trfRes != null) {
            tariffData = TariffResultMapper.createTariffResult(
                hciConnection.trfRes,
                hciConnection.ovwTrfRefL,
                getReconstructionKey(),
                common
            )
        }
    }

    override fun getSection(i: Int): ConnectionSection = sections[i]

    override fun isShowArsLink(): Boolean = hciConnection.showARSLink
    override fun getDate(): TalnolorDateTime = TalnolorUtils.parseDate(hciConnection.date)
    override fun getDistance(): Int = hciConnection.dist
    /**
     * An empty cid is reported as null, the same as a missing one.
     */
    override fun getId(): String? = hciConnection.cid?.takeIf { it != "" }
    override fun getUseableTime(): Int = hciConnection.useableTime
    /**
     * hasAlt is tested before isAlt, so a connection with both flags reports HAS_ALTERNATIVE.
     */
    override fun getAlternatives() = if (hciConnection.hasAlt) {
        TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE
    } else if (hciConnection.isAlt) {
        TalnolorDataTypes.Alternatives.IS_ALTERNATIVE
    } else {
        TalnolorDataTypes.Alternatives.NO_ALTERNATIVE
    }

    override fun getBadElementIndex(): Int = hciConnection.badSecRefX ?: -1
    override fun getMessage(i: Int): Message = messages[i]
    override fun getMessageCount(): Int = messages.size
    /**
     * The arrival stop comes from the last section and the departure stop from section 0; with
     * three sections the arrival reads section 2.
     */
    override fun getArrivalStop(): Stop = JourneyStopData.fromConnectionArrival(hciConnection, common, getSectionCount() - 1)
    override fun getOperationDays(): ServiceDays = TalnolorUtils.parseOperationDays(hciConnection.sDays, startDay, endDay)
    override fun getDuration(): Int = TalnolorUtils.parseDuration(hciConnection.dur)
    override fun getDepartureStop(): Stop = JourneyStopData.fromConnectionDeparture(hciConnection, common, 0)
    /**
     * Two full passes over the JNY sections: any cancellation, on the journey, its departure or
     * its arrival, wins over an unreachable section wherever it sits, so an unreachable section 0
     * with a cancelled section 2 gives CANCEL. Sections of other types are ignored.
     */
    override fun getProblemState(): TalnolorDataTypes.ProblemState {
        for (i in 0 until getSectionCount()) {
            val sec = hciConnection.secL[i]
            if (sec.type == HCIConSectionType.JNY && (sec.jny != null && sec.jny.isCncl ||
                sec.dep != null && sec.dep.dCncl ||
                sec.arr != null && sec.arr.aCncl)) {
                return TalnolorDataTypes.ProblemState.CANCEL
            }
        }
        for (i in 0 until getSectionCount()) {
            val sec = hciConnection.secL[i]
            if (sec.type == HCIConSectionType.JNY && sec.jny != null && !sec.jny.isRchbl) {
                return TalnolorDataTypes.ProblemState.TOOLATE
            }
        }
        return TalnolorDataTypes.ProblemState.INTIME
    }

    override fun getReconstructionKey(): String? = hciConnection.recon?.ctx

    override fun getTariff(): TariffData? = tariffData

    override fun getPriceInfo(): PriceInfo? = TalnolorUtils.createPriceInfo(common, null)

    /**
     * A missing value and any name other than F or P both give NO.
     */
    override fun getSubscriptionState(): TalnolorDataTypes.SubscriptionState {
        if (hciConnection.intvlSubscr == null) {
            return TalnolorDataTypes.SubscriptionState.NO
        }
        return when (hciConnection.intvlSubscr?.name) {
            "F" -> TalnolorDataTypes.SubscriptionState.YES
            "P" -> TalnolorDataTypes.SubscriptionState.PARTIAL
            else -> TalnolorDataTypes.SubscriptionState.NO
        }
    }

    override fun getEcoInfo(): EcoInfo {
        val eco = hciConnection.eco
        if (eco != null) {
            val co2 = eco.co2
            // A missing co2 is passed as -1.0, while a missing eco gives the default EcoInfoImpl.
            return EcoInfoImpl(eco.rating, co2 ?: -1.0)
        }
        return EcoInfoImpl()
    }

    override fun getChangeRating(): TalnolorDataTypes.ChangeRating {
        // Only ratings 1, 2, 4 and 5 map to a state; 3, any other number and null give NO_INFO.
        return when (hciConnection.sotRating) {
            1 -> TalnolorDataTypes.ChangeRating.GUARANTEED
            2 -> TalnolorDataTypes.ChangeRating.REACHABLE
            4 -> TalnolorDataTypes.ChangeRating.UNLIKELY
            5 -> TalnolorDataTypes.ChangeRating.IMPOSSIBLE
            else -> TalnolorDataTypes.ChangeRating.NO_INFO
        }
    }

    /**
     * Computed once and kept in cachedAnydayChecksum; a null result is not cached, so it is
     * computed again on the next call.
     */
    override fun getChecksumAnyDay(): String? {
        if (cachedAnydayChecksum != null) {
            return cachedAnydayChecksum
        }
        cachedAnydayChecksum = ChecksumUtils.createChecksum(
            this,
            TalnolorDataTypes.ConnectionChecksumType.ANYDAY
        )
        return cachedAnydayChecksum
    }

    override fun getErrorType(): TalnolorDataTypes.ConnectionErrorType {
        if (hciConnection.err == null) {
            return TalnolorDataTypes.ConnectionErrorType.OK
        }
        return when (hciConnection.err?.name) {
            "WARN" -> TalnolorDataTypes.ConnectionErrorType.WARN
            "EXP" -> TalnolorDataTypes.ConnectionErrorType.EXPIRED
            else -> TalnolorDataTypes.ConnectionErrorType.OK
        }
    }

    override fun getChecksum(): String? {
        val cksum = hciConnection.cksum
        // A server-supplied cksum wins; otherwise the checksum is computed again on every call,
        // unlike the cached ANYDAY one. equals and hashCode both call this.
        return cksum ?: ChecksumUtils.createChecksum(
            this,
            TalnolorDataTypes.ConnectionChecksumType.NORMAL
        )
    }
    override fun getConnectionSubscriptionState(): TalnolorDataTypes.SubscriptionState {
        if (hciConnection.conSubscr == null) {
            return TalnolorDataTypes.SubscriptionState.NO
        }
        return when (hciConnection.conSubscr?.name) {
            "F" -> TalnolorDataTypes.SubscriptionState.YES
            "P" -> TalnolorDataTypes.SubscriptionState.PARTIAL
            else -> TalnolorDataTypes.SubscriptionState.NO
        }
    }

    /**
     * Any Connection with the same checksum counts as equal, not only another HciConnection.
     * Without a checksum of its own, the fallback is Any's reference equality, matching the
     * identity hash used by hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return when (other) {
            is Connection -> if (getChecksum() != null) {
                getChecksum() == other.getChecksum()
            } else {
                super.equals(other)
            }
            else -> false
        }
    }

    override fun hashCode(): Int = getChecksum()?.hashCode() ?: super.hashCode()

    /**
     * A missing chg counts as zero changes.
     */
    override fun getChangeCount(): Int = hciConnection.chg ?: 0
    override fun isTariffSet(): Boolean = tariffSet

    /**
     * The flag is raised even for a null tariff, so isTariffSet tells an explicit null apart from
     * a tariff never set.
     */
    override fun setTariff(tariff: TariffData?) {
        tariffData = tariff
        tariffSet = true
    }

    /**
     * A single footwalk section maps its IV type straight to an ONLY type, where PARKRIDE falls to
     * UNKNOWN. Otherwise only the first and last sections count: a car-like type at either end
     * gives WITHCAR, which outranks BIKE, so a bike start with a taxi end gives WITHCAR.
     */
    override fun getGisType(): TalnolorDataTypes.ConnectionGisType {
        val sectionCount = getSectionCount()
        var footStart = false
        var footEnd = false
        var cycle = false
        if (sectionCount == 1 && getSection(0) is FootwalkSection) {
            return when ((getSection(0) as FootwalkSection).getIvGisType()) {
                TalnolorDataTypes.IVGisType.WALK -> TalnolorDataTypes.ConnectionGisType.WALKONLY
                TalnolorDataTypes.IVGisType.BIKE -> TalnolorDataTypes.ConnectionGisType.BIKEONLY
                TalnolorDataTypes.IVGisType.CAR, TalnolorDataTypes.IVGisType.KISSRIDE, TalnolorDataTypes.IVGisType.TAXI -> TalnolorDataTypes.ConnectionGisType.CARONLY
                else -> TalnolorDataTypes.ConnectionGisType.UNKNOWN
            }
        }
        // Only the first and last sections decide how the journey is reached or left
        if (getSection(0) is FootwalkSection || getSection(sectionCount - 1) is FootwalkSection) {
            if (getSection(0) is FootwalkSection) {
                when ((getSection(0) as FootwalkSection).getIvGisType()) {
                    TalnolorDataTypes.IVGisType.BIKE -> cycle = true
                    TalnolorDataTypes.IVGisType.CAR, TalnolorDataTypes.IVGisType.KISSRIDE, TalnolorDataTypes.IVGisType.PARKRIDE, TalnolorDataTypes.IVGisType.TAXI -> footStart = true
                    else -> footStart = false
                }
            }
            if (getSection(sectionCount - 1) is FootwalkSection) {
                when ((getSection(sectionCount - 1) as FootwalkSection).getIvGisType()) {
                    TalnolorDataTypes.IVGisType.BIKE -> cycle = true
                    TalnolorDataTypes.IVGisType.CAR, TalnolorDataTypes.IVGisType.KISSRIDE, TalnolorDataTypes.IVGisType.PARKRIDE, TalnolorDataTypes.IVGisType.TAXI -> footEnd = true
                    else -> {}
                }
            }
            if (footStart || footEnd) {
                return TalnolorDataTypes.ConnectionGisType.WITHCAR
            }
            if (cycle) {
                return TalnolorDataTypes.ConnectionGisType.WITHBIKE
            }
            return TalnolorDataTypes.ConnectionGisType.WITHWALK
        }
        // Connections without a footwalk section at either end are also reported as WITHWALK.
        return TalnolorDataTypes.ConnectionGisType.WITHWALK
    }

    override fun getLocations(): List<InfoHeaderItem> = segments

    override fun getReservationState(): TalnolorDataTypes.ReservationState = when (hciConnection.resState.name) {
        "F" -> TalnolorDataTypes.ReservationState.CLASS_1
        "S" -> TalnolorDataTypes.ReservationState.CLASS_2
        "B" -> TalnolorDataTypes.ReservationState.CLASS_ALL
        else -> TalnolorDataTypes.ReservationState.UNKNOWN
    }
    /**
     * Fixed values: this connection type never reports transfers, offline availability, hints or
     * impact attributes.
     */
    override fun getTransferCount(): Int = 0
    override fun isAvailableOffline(): Boolean = false
    /**
     * True whenever a sotRating is present, whatever its value, including ones getChangeRating
     * maps to NO_INFO.
     */
    override fun isSotAllowed(): Boolean = hciConnection.sotRating != null
    override fun getHint(): Int = 0
    override fun getHasImpactAttributeAvailable(): Boolean = false
    /**
     * The short duration (durS) in minutes; -1 when the response has none.
     */
    override fun getShortDuration(): Int = hciConnection.durS?.let { TalnolorUtils.parseDuration(it) } ?: -1
    /**
     * Declared after the init block, so their initializers run after it; a setTariff call or a
     * checksum cached from init would be reset here.
     */
    var tariffSet: Boolean = false
    var cachedAnydayChecksum: String? = null
}
