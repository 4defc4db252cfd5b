package talnolor

import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.ReservationState
import de.talnolor.data.TalnolorDataTypes.SubscriptionState
import de.talnolor.data.Stop
import kotlinx.serialization.json.Json as JsonFormat

/**
 * Connection backed by a JSON dictionary; each getter reads one stored key and, for most keys,
 * falls back to a default when it is absent.
 */
class JsonConnection : Connection {
    private val json: JsonDict
    private val converter: JsonCodec?

    constructor(json: JsonDict) {
        this.json = json
        this.converter = JsonSerializers.getGson()
    }

    /**
     * Copies a Connection into JSON under the same keys the getters read, so the result can be
     * read back through the JsonDict constructor.
     */
    constructor(con: Connection) {
        this.json = JsonDict()
        this.converter = JsonSerializers.getGson()

        // Values that cannot be produced are stored as explicit JSON null instead of being left
        // out.
        json.members["depSt"] = JsonStop(con.departureStop).json ?: JsonNullItem.INSTANCE
        json.members["arrSt"] = JsonStop(con.arrivalStop).json ?: JsonNullItem.INSTANCE
        json.members["depDate"] = converter?.toTree(con.departureDate, TalnolorDateTime::class.java) ?: JsonNullItem.INSTANCE
        json.members["dur"] = json.createElement(con.duration)
        json.members["useableTime"] = json.createElement(con.useableTime)
        json.members["dist"] = json.createElement(con.distance)
        json.members["trCnt"] = json.createElement(con.trainChangeCount)
        json.members["opDays"] = converter?.toTree(con.operationDays, OperationDays2::class.java) ?: JsonNullItem.INSTANCE
        json.members["ecoValue"] = json.createElement(con.economy.value)

        // ecoRating and id are written only when present; getEconomy and getId check has() before
        // reading them.
        if (con.economy.rating != null) {
            json.members["ecoRating"] = json.createElement(con.economy.rating)
        }

        if (con.id != null) {
            json.members["id"] = json.createElement(con.id)
        }

        json.members["gisType"] = converter?.toTree(con.gisType, ConnectionGisType::class.java) ?: JsonNullItem.INSTANCE
        json.members["impAttrAvail"] = json.createElement(con.hasImpactAttributeAvailable)

        AppHelpers.putString(json, "recKey", con.reconstructionKey)

        json.members["badElIdx"] = json.createElement(con.badElementIndex)
        json.members["problemState"] = converter?.toTree(con.problemState, ProblemState::class.java) ?: JsonNullItem.INSTANCE
        json.members["altState"] = converter?.toTree(con.alternatives, Alternatives::class.java) ?: JsonNullItem.INSTANCE
        json.members["chgRating"] = converter?.toTree(con.changeRating, ChangeRating::class.java) ?: JsonNullItem.INSTANCE
        json.members["hint"] = json.createElement(con.hint)
        json.members["sotAllowed"] = json.createElement(con.isSotAllowed)

        AppHelpers.putString(json, "checksum", con.checksum)
        AppHelpers.putString(json, "checksumAnyDay", con.checksumAnyDay)

        json.members["error"] = converter?.toTree(con.errorType, ConnectionErrorType::class.java) ?: JsonNullItem.INSTANCE
        json.members["reservationState"] = converter?.toTree(con.reservationState, ReservationState::class.java) ?: JsonNullItem.INSTANCE

        val tariff = con.tariff
        if (tariff != null) {
            // The tariff is stored as an encoded string inside the JSON, not as a nested object;
            // getTariff decodes that string.
            json.members["tariffData"] = json.createElement(JsonFormat.Default.encodeToString(TariffData.serializer(), tariff))
        }

        // create connection sections
        val conSections = JsonList()
        json.members["cs"] = conSections

        // Each section must be a Journey2 or a FootwalkSection; any other type aborts the whole
        // copy.
        for (i in 0 until con.sectionCount) {
            val section: ConnectionSection = con.getSection(i)
            val wrapper = if (section is Journey2) {
                JsonJourneyConSection(section)
            } else if (section is FootwalkSection) {
                IvConSection(section)
            } else {
                throw IllegalStateException("Unknown ConSection subtype")
            }
            conSections.add(wrapper.json)
        }

        // messages
        val messages = JsonList()
        json.members["msg"] = messages

        for (i in 0 until con.messageCount) {
            val msg = con.getMessage(i)
            // Without a converter a null entry is still added, so the list length matches
            // messageCount.
            messages.add(if (converter != null) converter.toTree(msg, Message2::class.java) else null)
        }
    }

    /**
     * Stored sections carry no type tag, so each wrapper is tried in turn. A wrapper refuses with
     * IllegalArgumentException, the journey wrapper is tried first, and null is returned if
     * neither accepts.
     */
    override fun getSection(i: Int): ConnectionSection? {
        val sectionJson = json.getArray("cs").elements.get(i).asDict()

        try {
            return JsonJourneyConSection(sectionJson)
        } catch (ignored: IllegalArgumentException) {
        }

        try {
            return IvConSection(sectionJson)
        } catch (ignored: IllegalArgumentException) {
            // not an IvConSection
        }

        return null
    }

    override fun getArrivalStop(): Stop {
        return JsonStop(json.getObject("arrSt"))
    }

    override fun getDepartureStop(): Stop {
        return JsonStop(json.getObject("depSt"))
    }

    override fun getDepartureDate(): TalnolorDateTime? {
        return if (converter != null) converter.fromTree(json.get("depDate"), TalnolorDateTime::class.java) else null
    }

    /**
     * -1 marks an unknown duration; useableTime and badElIdx use the same default, while dist,
     * trCnt and hint default to 0.
     */
    override fun getDuration(): Int {
        val dur = json.getScalar("dur")
        return if (dur == null) -1 else dur.asInt()
    }

    override fun getUseableTime(): Int {
        return AppHelpers.getIntOr(json, "useableTime", -1)
    }

    override fun getDistance(): Int {
        val dist = json.getScalar("dist")
        return if (dist == null) 0 else dist.asInt()
    }

    override fun getTrainChangeCount(): Int {
        val trCnt = json.getScalar("trCnt")
        return if (trCnt == null) 0 else trCnt.asInt()
    }

    override fun getId(): String? {
        return if (json.has("id")) json.getScalar("id").asString() else null
    }

    override fun getMessageCount(): Int {
        return json.getArray("msg").size()
    }

    override fun getMessage(i: Int): Message2? {
        val msg = json.getArray("msg").elements.get(i)
        return if (converter != null) converter.fromTree(msg, Message2::class.java) else null
    }

    override fun getSectionCount(): Int {
        // A missing cs array counts as zero sections; getMessageCount reads msg without this
        // fallback.
        val cs = json.getArray("cs") ?: return 0
        return cs.size()
    }

    override fun isSotAllowed(): Boolean {
        // No default here: the sotAllowed key has to exist, unlike impAttrAvail.
        return json.getScalar("sotAllowed").asBoolean()
    }

    override fun getReconstructionKey(): String? {
        return AppHelpers.getStringOrNull(json, "recKey")
    }

    override fun getHasImpactAttributeAvailable(): Boolean {
        val imp = json.getScalar("impAttrAvail")
        return if (imp == null) false else imp.asBoolean()
    }

    override fun getBadElementIndex(): Int {
        val badElIdx = json.getScalar("badElIdx")
        return if (badElIdx == null) -1 else badElIdx.asInt()
    }

    override fun getEconomy(): EcoInfo {
        // ecoValue has to exist; ecoRating is optional and becomes null when absent.
        val value = json.getScalar("ecoValue").asDouble()
        val rating = if (json.has("ecoRating")) json.getScalar("ecoRating").asInt() else null
        return EcoInfoImpl(rating, value)
    }

    override fun getProblemState(): ProblemState? {
        return if (converter != null) converter.fromTree(json.get("problemState"), ProblemState::class.java) else null
    }

    override fun getAlternatives(): Alternatives? {
        return if (converter != null) converter.fromTree(json.get("altState"), Alternatives::class.java) else null
    }

    override fun getChangeRating(): ChangeRating? {
        return if (converter != null) converter.fromTree(json.get("chgRating"), ChangeRating::class.java) else null
    }

    override fun getHint(): Int {
        val hint = json.getScalar("hint")
        return if (hint == null) 0 else hint.asInt()
    }

    /**
     * Subscription state is not stored in the JSON; both subscription getters always report NO.
     */
    override fun getSubscriptionState(): SubscriptionState {
        return SubscriptionState.NO
    }

    override fun getChecksum(): String {
        val chk = AppHelpers.getStringOrNull(json, "checksum")
        // A stored checksum is used when present; otherwise it is computed from this connection on
        // every call.
        return chk ?: ChecksumUtils.computeChecksum(this, ConnectionChecksumType.NORMAL)
    }

    override fun getChecksumAnyDay(): String {
        val chk = AppHelpers.getStringOrNull(json, "checksumAnyDay")
        return chk ?: ChecksumUtils.computeChecksum(this, ConnectionChecksumType.ANYDAY)
    }

    override fun getErrorType(): ConnectionErrorType {
        val type = if (converter != null) converter.fromTree(json.get("error"), ConnectionErrorType::class.java) else null
        // A missing or unconvertible error value, or no converter, is reported as OK.
        return type ?: ConnectionErrorType.OK
    }

    override fun getGisType(): ConnectionGisType? {
        return if (converter != null) converter.fromTree(json.get("gisType"), ConnectionGisType::class.java) else null
    }

    override fun getReservationState(): ReservationState? {
        return if (converter != null) converter.fromTree(json.get("reservationState"), ReservationState::class.java) else null
    }

    override fun getTariff(): TariffData? {
        val tariff = json.get("tariffData") ?: return null
        val tariffString = tariff.asString() ?: return null
        return JsonFormat.Default.decodeFromString(TariffData.serializer(), tariffString)
    }

    override fun setTariff(tariffData: TariffData?) {
        // A null argument leaves any stored tariff unchanged.
        if (tariffData != null) {
            this.json.members["tariffData"] = this.json.createElement(JsonFormat.Default.encodeToString(TariffData.serializer(), tariffData))
        }
    }

    override fun toString(): String {
        return json.toString()
    }

    override fun hashCode(): Int {
        // Example: a json hash of 2 and a converter hash of 5 give 2 * 31 + 5 = 67.
        var result = json.hashCode() * 31
        result += if (converter != null) converter.hashCode() else 0
        return result
    }

    override fun getNotes(): PriceInfo? {
        return null
    }

    override fun hasNoLiveData(): Boolean {
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Connection) return false

        // Equality compares checksums only, so connections with the same checksum are equal even
        // if other fields differ.
        if (getChecksum() != null) {
            return getChecksum() == other.checksum
        }

        return super.equals(other)
    }

    override fun getSubscriptionStatus(): SubscriptionState {
        return SubscriptionState.NO
    }
}
