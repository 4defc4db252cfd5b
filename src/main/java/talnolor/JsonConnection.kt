/*
 * Presents a Gson JsonObject as a Connection, and each getter reads its value from a fixed short
 * key every time it is called. The second constructor writes any Connection into that same key
 * layout, so the copy can be read back through the first constructor. Enum and value types go
 * through the Gson instance from JsonSerializers. The tariff is kept as a kotlinx-serialization
 * string nested inside the Gson tree. Sections are rebuilt as JsonJourneyConSection or
 * IvConSection wrappers on each access. Equality and hashing depend only on the checksum, which is
 * computed through ChecksumUtils when no stored value is present.
 */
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
import com.google.gson.Gson
import de.talnolor.booking.viewmodel.PriceInfo
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlinx.serialization.json.Json as JsonFormat

class JsonConnection : Connection {
    private val json: JsonObject
    /**
     * May be null; when it is, every Gson-backed getter returns null and the copy constructor
     * writes JsonNull for those keys.
     */
    private val converter: Gson?

    constructor(json: JsonObject) {
        this.json = json
        this.converter = JsonSerializers.getGson()
    }

    /**
     * Copies a Connection into JSON under the same keys the getters read, so the result can be
     * read back through the JsonObject constructor.
     */
    constructor(con: Connection) {
        this.json = JsonObject()
        this.converter = JsonSerializers.getGson()

        json.add("depSt", JsonStop(con.departureStop).json ?: JsonNull.INSTANCE)
        json.add("arrSt", JsonStop(con.arrivalStop).json ?: JsonNull.INSTANCE)
        json.add("depDate", converter?.toJsonTree(con.date, TalnolorDateTime::class.java) ?: JsonNull.INSTANCE)
        json.addProperty("dur", con.duration)
        json.addProperty("useableTime", con.useableTime)
        json.addProperty("dist", con.distance)
        json.addProperty("trCnt", con.trainChangeCount)
        json.add("opDays", converter?.toJsonTree(con.operationDays, ServiceDays::class.java) ?: JsonNull.INSTANCE)
        json.addProperty("ecoValue", con.ecoInfo.value)

        // The key is written only for a non-null rating, so getEcoInfo can use has("ecoRating") to
        // restore a null rating.
        if (con.ecoInfo.rating != null) {
            json.addProperty("ecoRating", con.ecoInfo.rating)
        }

        // Omitted when null so that getId, which tests has("id"), returns null again on read.
        if (con.id != null) {
            json.addProperty("id", con.id)
        }

        json.add("gisType", converter?.toJsonTree(con.gisType, ConnectionGisType::class.java) ?: JsonNull.INSTANCE)
        json.addProperty("impAttrAvail", con.hasImpactAttributeAvailable)

        AppHelpers.putString(json, "recKey", con.reconstructionKey)

        json.addProperty("badElIdx", con.badElementIndex)
        json.add("problemState", converter?.toJsonTree(con.problemState, ProblemState::class.java) ?: JsonNull.INSTANCE)
        json.add("altState", converter?.toJsonTree(con.alternatives, Alternatives::class.java) ?: JsonNull.INSTANCE)
        json.add("chgRating", converter?.toJsonTree(con.changeRating, ChangeRating::class.java) ?: JsonNull.INSTANCE)
        json.addProperty("hint", con.hint)
        json.addProperty("sotAllowed", con.isSotAllowed)

        AppHelpers.putString(json, "checksum", con.checksum)
        AppHelpers.putString(json, "checksumAnyDay", con.checksumAnyDay)

        json.add("error", converter?.toJsonTree(con.errorType, ConnectionErrorType::class.java) ?: JsonNull.INSTANCE)
        json.add("reservationState", converter?.toJsonTree(con.reservationState, ReservationState::class.java) ?: JsonNull.INSTANCE)

        // Stored as a JSON string produced by kotlinx serialization rather than as a Gson subtree;
        // getTariff decodes the same string. With no tariff the key is absent.
        val tariff = con.tariff
        if (tariff != null) {
            json.addProperty("tariffData", JsonFormat.Default.encodeToString(TariffData.serializer(), tariff))
        }

        // create connection sections
        val conSections = JsonArray()
        json.add("cs", conSections)

        // Each section must be a JourneyConSection or a FootwalkSection; any other type aborts the whole
        // copy.
        for (i in 0 until con.sectionCount) {
            val section: ConnectionSection = con.getSection(i)
            val wrapper = if (section is JourneyConSection) {
                JsonJourneyConSection(section)
            } else if (section is FootwalkSection) {
                IvConSection(section)
            } else {
                throw IllegalStateException("Unknown ConSection subtype")
            }
            // The section array is added to json before it is filled, so each wrapper's json lands
            // directly in the result.
            conSections.add(wrapper.json)
        }

        // messages
        val messages = JsonArray()
        json.add("msg", messages)

        for (i in 0 until con.messageCount) {
            val msg = con.getMessage(i)
            // Without a converter a null element is added, which Gson stores as JsonNull, so the
            // array length still equals con.messageCount.
            messages.add(if (converter != null) converter.toJsonTree(msg, Message::class.java) else null)
        }
    }

    /**
     * Tries JsonJourneyConSection first and falls back to IvConSection, since each constructor
     * rejects unsuitable JSON with IllegalArgumentException. A section that both accept is always
     * returned as a journey section. If both reject it, the result is null.
     */
    override fun getSection(i: Int): ConnectionSection? {
        val sectionJson = json.getAsJsonArray("cs").get(i).asJsonObject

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
        return JsonStop(json.getAsJsonObject("arrSt"))
    }

    override fun getDepartureStop(): Stop {
        return JsonStop(json.getAsJsonObject("depSt"))
    }

    override fun getDate(): TalnolorDateTime? {
        // A missing "depDate" key or a null converter yields null; the other Gson-backed getters
        // below behave the same way.
        return if (converter != null) converter.fromJson(json.get("depDate"), TalnolorDateTime::class.java) else null
    }

    /**
     * Defaults differ by field: a missing duration, usable time or bad element index gives -1,
     * while a missing distance, change count or hint gives 0.
     */
    override fun getDuration(): Int {
        val dur = json.getAsJsonPrimitive("dur")
        return if (dur == null) -1 else dur.asInt
    }

    override fun getUseableTime(): Int {
        return AppHelpers.getIntOr(json, "useableTime", -1)
    }

    override fun getDistance(): Int {
        val dist = json.getAsJsonPrimitive("dist")
        return if (dist == null) 0 else dist.asInt
    }

    override fun getChangeCount(): Int {
        val trCnt = json.getAsJsonPrimitive("trCnt")
        return if (trCnt == null) 0 else trCnt.asInt
    }

    override fun getId(): String? {
        return if (json.has("id")) json.getAsJsonPrimitive("id").asString else null
    }

    /**
     * Unlike getSectionCount, this expects "msg" to be present; the copy constructor always writes
     * it, even when empty.
     */
    override fun getMessageCount(): Int {
        return json.getAsJsonArray("msg").size()
    }

    override fun getMessage(i: Int): Message? {
        val msg = json.getAsJsonArray("msg").get(i)
        return if (converter != null) converter.fromJson(msg, Message::class.java) else null
    }

    override fun getSectionCount(): Int {
        // A missing "cs" array counts as zero sections.
        val cs = json.getAsJsonArray("cs") ?: return 0
        return cs.size()
    }

    override fun isSotAllowed(): Boolean {
        // Requires the key to exist, with no default; the copy constructor always writes it.
        return json.getAsJsonPrimitive("sotAllowed").asBoolean
    }

    override fun getReconstructionKey(): String? {
        return AppHelpers.getStringOrNull(json, "recKey")
    }

    override fun getHasImpactAttributeAvailable(): Boolean {
        val imp = json.getAsJsonPrimitive("impAttrAvail")
        return if (imp == null) false else imp.asBoolean
    }

    override fun getBadElementIndex(): Int {
        val badElIdx = json.getAsJsonPrimitive("badElIdx")
        return if (badElIdx == null) -1 else badElIdx.asInt
    }

    override fun getEcoInfo(): EcoInfo {
        // "ecoValue" is required, while the rating stays nullable and is restored only when its
        // key exists.
        val value = json.getAsJsonPrimitive("ecoValue").asDouble
        val rating = if (json.has("ecoRating")) json.getAsJsonPrimitive("ecoRating").asInt else null
        return EcoInfoImpl(rating, value)
    }

    override fun getOperationDays(): ServiceDays? {
        return if (converter != null) converter.fromJson(json.get("opDays"), ServiceDays::class.java) else null
    }

    override fun getProblemState(): ProblemState? {
        return if (converter != null) converter.fromJson(json.get("problemState"), ProblemState::class.java) else null
    }

    override fun getAlternatives(): Alternatives? {
        return if (converter != null) converter.fromJson(json.get("altState"), Alternatives::class.java) else null
    }

    override fun getChangeRating(): ChangeRating? {
        return if (converter != null) converter.fromJson(json.get("chgRating"), ChangeRating::class.java) else null
    }

    override fun getHint(): Int {
        val hint = json.getAsJsonPrimitive("hint")
        return if (hint == null) 0 else hint.asInt
    }

    override fun getSubscriptionState(): SubscriptionState {
        // Always NO, independent of the stored JSON.
        return SubscriptionState.NO
    }

    override fun getChecksum(): String {
        val chk = AppHelpers.getStringOrNull(json, "checksum")
        // A stored checksum takes precedence; otherwise the checksum is recomputed from this
        // connection on every call, including each hashCode and equals.
        return chk ?: ChecksumUtils.computeChecksum(this, ConnectionChecksumType.NORMAL)
    }

    override fun getChecksumAnyDay(): String {
        val chk = AppHelpers.getStringOrNull(json, "checksumAnyDay")
        return chk ?: ChecksumUtils.computeChecksum(this, ConnectionChecksumType.ANYDAY)
    }

    override fun getErrorType(): ConnectionErrorType {
        val type = if (converter != null) converter.fromJson(json.get("error"), ConnectionErrorType::class.java) else null
        // Falls back to OK whenever nothing is decoded, for example when there is no converter or
        // no "error" key.
        return type ?: ConnectionErrorType.OK
    }

    override fun getGisType(): ConnectionGisType? {
        return if (converter != null) converter.fromJson(json.get("gisType"), ConnectionGisType::class.java) else null
    }

    override fun getReservationState(): ReservationState? {
        return if (converter != null) converter.fromJson(json.get("reservationState"), ReservationState::class.java) else null
    }

    override fun getTariff(): TariffData? {
        val tariff = json.get("tariffData") ?: return null
        // The value must be a JSON string primitive holding kotlinx-encoded TariffData, as written
        // by setTariff and the copy constructor.
        val tariffString = tariff.asString ?: return null
        return JsonFormat.Default.decodeFromString(TariffData.serializer(), tariffString)
    }

    override fun setTariff(tariffData: TariffData?) {
        // Passing null leaves any existing "tariffData" entry in place instead of removing it.
        if (tariffData != null) {
            this.json.addProperty("tariffData", JsonFormat.Default.encodeToString(TariffData.serializer(), tariffData))
        }
    }

    override fun toString(): String {
        // Returns the raw JSON text, the same tree that the copy constructor builds.
        return json.toString()
    }

    override fun hashCode(): Int {
        // Derived from the checksum alone, matching equals.
        return getChecksum().hashCode()
    }

    fun getNotes(): PriceInfo? {
        return null
    }

    fun hasNoLiveData(): Boolean {
        return false
    }

    override fun equals(other: Any?): Boolean {
        // Any Connection implementation whose checksum equals this one counts as equal, so a copy
        // made through the copy constructor compares equal to its source.
        if (this === other) return true
        if (other !is Connection) return false

        if (getChecksum() != null) {
            return getChecksum() == other.checksum
        }

        return super.equals(other)
    }

    fun getSubscriptionStatus(): SubscriptionState {
        return SubscriptionState.NO
    }
}
