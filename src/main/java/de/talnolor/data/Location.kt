/*
 * Models one place, such as a stop, address, point of interest, coordinate or internal search
 * placeholder, with its coordinates, names, products, messages, data grids and display hints.
 * Identity rests on getHistoryKey, which drives equals and hashCode, while createKey builds a
 * separate lookup key that needs a station number or coordinates. getLocationAsString flattens the
 * object into 17 separator-joined text slots, and createLocation reads the same slots back by
 * index, treating the literal "null" as absent in most of them. Products are guarded by a private
 * lock and messages by the instance monitor, so every access to those two collections goes through
 * synchronized code.
 */
package de.talnolor.data

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.talnolor.utils.ByteArrayTools
import talnolor.AppHelpers
import talnolor.AttributeList
import talnolor.DataGrid
import talnolor.ExternalContentObject
import talnolor.FloorAlternative
import talnolor.FloorInfo
import talnolor.InfoHeaderItem
import talnolor.Infotext
import talnolor.JourneyAttribute
import talnolor.JourneyBase
import talnolor.JsonSerializers
import talnolor.Message
import talnolor.Named
import talnolor.OperationInfo
import talnolor.ProductStatus
import talnolor.SimpleJourneyProperty
import talnolor.StyledProductIcon
import talnolor.TariffData
import talnolor.TrackingEvent
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * Ortsangabe, z.B. Haltestelle, POI, Adresse oder Koordinate.
 */
open class Location() : Serializable, InfoHeaderItem {

    var viewMode: TalnolorDataTypes.LocationViewMode = TalnolorDataTypes.LocationViewMode.NI

    /**
     * Exposed only through getAttributes and filled by addAttribute, which wraps each attribute
     * together with its optional operation info.
     */
    private val attributes: AttributeList<JourneyAttribute> = AttributeList()

    /**
     * Infotexte zu diesem Ort
     */
    val infotexts: MutableList<Infotext> = ArrayList()

    /**
     * Guards every access to products, including the loop that serializes them, so getProducts
     * never copies a list that is halfway through a change.
     */
    private val productLock = Any()

    /**
     * Produkte an dieser Location.
     */
    private val products: MutableList<Product> = LinkedList()

    /**
     * getChildLocations hands out a copy, but setChildLocations keeps the caller's list itself, so
     * later changes to that list show through.
     */
    private var childLocations: List<Location> = ArrayList()

    /**
     * Details zum Ort
     */
    var details: String? = null

    /**
     * App URL to open this location in an external App
     */
    var interAppUrl: String? = null

    /**
     * Webseiten-URL
     */
    var websiteURL: String? = null

    /**
     * Datengitter, z.B. Öffnungszeiten ("OH") oder Serviceinformationen ("S")
     */
    val dataGrids: MutableMap<String, MutableList<DataGrid>> = HashMap()

    /**
     * Meldungen
     */
    private var messages: List<Message>? = null

    /**
     * Central stop location
     */
    var mainMast: Location? = null

    /**
     * Whether or not this location is selectable in a map
     * If `true` (default behavior, when not specified), a map picker will have this location as selectable point
     * If `false` this location should not be used as a selectable point in a map, only as descriptive
     */
    var isMapSelectable: Boolean = true

    /**
     * tariff
     */
    var tariff: TariffData? = null

    /**
     * external content
     */
    var extCont: ExternalContentObject? = null

    /**
     * Beschreibung des Ortes
     */
    var description: String? = null

    /**
     * Only setAlternatives writes this, and it stays null unless at least one floor alternative
     * was given.
     */
    var floorInfo: FloorInfo? = null
        private set

    var contentStyle: TrackingEvent? = null

    private var mapDisplayMode: TalnolorDataTypes.LocationMapDisplayMode? = null

    var mapMarkerContentStyleTemplateId: String? = null

    /**
     * Written to slot 16 as "1" or "0" and restored by createLocation; the default is true.
     */
    private var favorable: Boolean = true

    /**
     * Name des Ortes
     *
     * @return name
     */
    var name: String

    /**
     * Name des Providers, von dem das Ortsobjekt stammt
     */
    var provider: String? = null

    /**
     * Originalname unveränderter Name
     */
    private var originalName: String? = null

    /**
     * Entfernung
     */
    var distance: Int = 0

    /**
     * Temporäres Ortsobjekt
     */
    var isTemporary: Boolean = false

    /**
     * Eine von der Schnittstelle ermittelte Location-ID
     */
    var remoteId: String? = null

    /**
     * Haltestellennummer um z.B. Abfahrten zu ermitteln
     */
    var stationNumber: Int = 0

    /**
     * Typ der Location aus den TYP_xxx Konstanten
     */
    var type: Int = 0

    /**
     * muss dieser Ort noch angeglichen werden?
     */
    @set:JvmName("setRefine")
    var isToRefine: Boolean = false

    /**
     * ist dieser Ort bereits mit Details versehen
     */
    private var upToDate: Boolean = false

    /**
     * Koordinaten der Location
     */
    var x: Int = 0

    /**
     * Pairs with x; a location whose x and y are both 0 counts as having no coordinate.
     */
    var y: Int = 0

    /**
     * Not written by getLocationAsString, so it does not survive a string round trip.
     */
    var z: Int = 0

    /**
     * An explicitly set name that takes precedence over the styled icon's resource in getIconName.
     */
    private var iconName: String? = null

    /**
     * Supplies the z-index and the fallback icon name, and is written as JSON in slot 14.
     */
    var icon: StyledProductIcon? = null

    var productMask: Int = 0

    /**
     * Filterattribut
     */
    var filterAttribute: String? = null

    /**
     * Filtertyp
     */
    var filterType: String? = null

    /**
     * Neither this nor accuracyInMeters is written by getLocationAsString.
     */
    var wasCurrentPosition: Boolean = false

    var accuracyInMeters: Int? = null

    init {
        // Runs before every secondary constructor body, so each Location starts with an empty name
        // and undefined type until a constructor or caller sets them.
        name = ""
        type = TYP_UNDEFINED
    }

    constructor(name: String) : this() {
        this.name = name
    }

    constructor(name: String, x: Int, y: Int) : this() {
        this.name = name
        this.x = x
        this.y = y
    }

    /**
     * The locality number becomes the station number, and the type is forced to station, unlike in
     * the other constructors.
     */
    constructor(name: String, localityNo: Int, x: Int, y: Int) : this() {
        this.name = name
        stationNumber = localityNo
        this.x = x
        this.y = y
        type = TYP_STATION
    }

    /**
     * Example: after setAlias("Home") on a location named "Hbf", originalName is "Hbf" and name is
     * "Home", so this returns "Home"; with no alias, originalName is null or equal to name and the
     * result is null.
     */
    fun getAlias(): String? = if (originalName != null && originalName != name) name else null

    fun setAlias(alias: String?) {
        // A null alias restores the stored original name but keeps originalName set, so getAlias
        // then returns null because both match; the first non-null alias saves the current name as
        // the original, and later aliases leave it alone.
        if (alias == null) {
            originalName?.also {
                name = it
            }
        } else {
            if (originalName == null) {
                originalName = name
            }
            name = alias
        }
    }

    /**
     * Falls back to the current name when no original was recorded, so it never returns null.
     */
    fun getOriginalName(): String = originalName ?: name

    fun setOriginalName(originalName: String?) {
        this.originalName = originalName
    }

    fun getChildLocations(): List<Location> = ArrayList(childLocations)

    fun setChildLocations(childLocations: List<Location>) {
        this.childLocations = childLocations
    }

    fun getAttributes(): JourneyPropertyList<JourneyAttribute> = attributes

    fun isFavorable(): Boolean = favorable

    fun setFavorable(favorable: Boolean?) {
        // The flag must not be null; a null argument throws NullPointerException here.
        this.favorable = favorable!!
    }

    fun setMapDisplayMode(mapDisplayMode: TalnolorDataTypes.LocationMapDisplayMode?) {
        this.mapDisplayMode = mapDisplayMode
    }

    @Synchronized
    fun setMessages(messages: List<Message>?) {
        this.messages = messages
    }

    /**
     * Non-numeric text such as "12a" is ignored, and the previous station number stays.
     */
    fun setStationNumberIfValid(stationNumber: String?) {
        if (stationNumber != null) {
            try {
                this.stationNumber = Integer.parseInt(stationNumber)
            } catch (ignored: NumberFormatException) {
                // No need to set stationNumber, if it's not valid
            }
        }
    }

    /**
     * Zero when there is no icon or its z-index is zero, otherwise the icon's z-index.
     */
    fun getZIndex(): Int = if (icon == null || icon!!.zIndex == 0) {
        0
    } else {
        icon?.zIndex ?: 0
    }

    fun addAttribute(attr: JourneyAttribute) {
        // Delegates with no operation info attached.
        addAttribute(attr, null as OperationInfo?)
    }

    fun addAttribute(attr: JourneyAttribute, opInfoary: OperationInfo?) {
        val property = SimpleJourneyProperty(attr, opInfoary)

        attributes.entries.add(property)
    }

    @Synchronized
    override fun getMessageCount(): Int = if (messages == null) {
        0
    } else messages!!.size

    @Synchronized
    override fun getMessage(pos: Int): Message? = if (messages == null || pos < 0 || pos >= messages!!.size) {
        null
    } else messages!![pos]

    /**
     * Fügt einen Infotext hinzu
     */
    fun addInfotext(infotext: Infotext) {
        infotexts.add(infotext)
    }

    /**
     * Addresses and coordinates count as up to date whatever the flag says; all other types depend
     * on setUpToDate.
     */
    fun isUpToDate(): Boolean = (type == TYP_ADRESSE
            || type == TYP_COORDINATE
            || upToDate)

    fun setUpToDate(upToDate: Boolean) {
        this.upToDate = upToDate
    }

    /**
     * Liefert eine Kopie der Produkte dieser Location.
     */
    fun getProducts(): List<Product> {
        // Returns a snapshot taken under the lock, so callers can iterate over it while products
        // are added or cleared.
        return synchronized(productLock) {
            ArrayList(products)
        }
    }

    fun addProduct(product: Product) {
        synchronized(productLock) { products.add(product) }
    }

    fun clearProducts() {
        synchronized(productLock) { products.clear() }
    }

    /**
     * An explicitly set icon name wins; otherwise the styled icon's resource name is used, or null
     * if neither exists.
     */
    fun getIconName(): String? = iconName ?: icon?.iconResource ?: null

    fun setIconName(iconName: String?) {
        this.iconName = iconName
    }

    /**
     * Liefert dieses Ortsobjekt als einen String, der weder Tabulatoren,
     * noch Zeilenumbrüche enthält.
     *
     * @return String which contains the "§"-delimited description of this Location
     */
    fun getLocationAsString(): String {
        return getLocationAsString(false)
    }

    fun getLocationAsString(skipProducts: Boolean): String {
        // The slot order is the format: createLocation reads each value back by the same index, so
        // existing indices must keep their meaning.
        val saLocation = arrayOfNulls<String>(17)
        // A missing remote id is written as the text "null", which createLocation turns back into
        // null.
        saLocation[0] = (if (remoteId != null) remoteId else "null")!!
        saLocation[1] = type.toString()
        saLocation[2] = x.toString()
        saLocation[3] = y.toString()
        // Section signs and newlines would break the field apart when parsed, so they become
        // spaces; the original name, not an alias, is stored.
        saLocation[4] = getOriginalName().replace("[\\§\\n]".toRegex(), " ")
        saLocation[5] = productMask.toString()
        saLocation[6] = if (isToRefine) "1" else "0"
        // The tracking style becomes a JSON object holding the template enum name and a flat
        // string map of properties; without a style the slot is empty, and createLocation skips
        // it.
        saLocation[7] = contentStyle?.let { style ->
            JsonObject().apply {
                addProperty("template", style.template.name)
                add("properties", JsonObject().apply {
                    for ((key, value) in style.properties) {
                        addProperty(key, value)
                    }
                })
            }.toString()
        } ?: ""
        saLocation[8] = extCont?.let(JsonSerializers::extContentToString) ?: ""
        saLocation[9] = iconName ?: "null"

        // With skipProducts the slot is empty, which createLocation does not accept as a product
        // array, so no products come back.
        val products = if (skipProducts) {
            ""
        } else {
            val content = JsonArray()
            var hasProducts = false
            // Held for the whole loop so that no product is added or removed during iteration.
            synchronized(productLock) {
                for (product in this.products) {
                    hasProducts = true
                    val gson = JsonSerializers.getGson()
                    content.add(
                        JsonObject().apply {
                            AppHelpers.putString(this, "name", product.getName())
                            AppHelpers.putString(this, "id", product.getId())
                            AppHelpers.putString(this, "nameS", product.getShortName())
                            AppHelpers.putString(this, "cat", product.getCategory())
                            AppHelpers.putString(this, "nr", product.getJourneyNumber())
                            AppHelpers.putString(this, "lineId", product.getLineId())
                            AppHelpers.putString(this, "line", product.getLineNumber())
                            addProperty("cls", product.getProductClass())
                            add("style", gson.toJsonTree(product.getIcon(), StyledProductIcon::class.java))
                            AppHelpers.putString(this, "admin", product.getAdminCode())

                            // Operator and statistics are written only when present, so their keys
                            // may be missing from a product object.
                            if (product.getOperator() != null) {
                                add("op", gson.toJsonTree(product.getOperator(), Named::class.java))
                            }
                            if (product.getStatistics() != null) {
                                add("stats", gson.toJsonTree(product.getStatistics(), ProductStatus::class.java))
                            }
                        },
                    )
                }
            }

            if (hasProducts) content.toString() else "[]"
        }

        saLocation[10] = products
        // Uses the same delimiter cleanup as the name; a missing description is written as "null".
        saLocation[11] = description?.replace("[\\§\\n]".toRegex(), " ") ?: "null"
        saLocation[12] = stationNumber.toString()
        // A null tariff gives an empty slot, which createLocation skips.
        saLocation[13] = tariff?.let { Json.encodeToString(TariffData.serializer(), it) } ?: ""
        // The nullable serializer writes a missing icon as JSON null, so this slot always holds
        // parsable JSON.
        saLocation[14] = Json.encodeToString(StyledProductIcon.serializer().nullable, icon)
        // Always the literal "null", which createLocation reads as having no marker style template
        // id.
        saLocation[15] = "null"
        saLocation[16] = if (favorable) "1" else "0"
        // Joins the 17 slots with the section-sign character, the same one stripped from the name
        // and description above.
        return ByteArrayTools.toString(saLocation, 0xA7.toChar().toString())
    }

    /**
     * Liefert den Namen der Ortsangabe
     */
    override fun toString(): String {
        return name
    }

    /**
     * Liefert die Koordinate oder null, wenn keine gesetzt ist
     */
    fun getGeoPoint(): GeoPoint? = if (x == 0 && y == 0) {
        null
    } else GeoPoint(y, x)

    /** The same coordinate for Kotlin callers' property syntax. */
    val geoPoint: GeoPoint?
        @JvmName("geoPoint") get() = getGeoPoint()

    @Deprecated("use {@link #getGeoPoint()} instead.")
    fun getPoint(): GeoPoint = GeoPoint(y, x)

    /**
     * Liefert einen Key aus Typ, Name, Haltestellennummer und Koordinaten,
     * oder null, wenn Name oder Haltestellennummer und Koordinaten fehlen.
     */
    fun createKey(): String? {
        // Example: type 1, name "Central", station 42 and no coordinates give "1|Central|42";
        // adding x 5 and y 7 gives "1|Central|42|5,7".
        if (name.isEmpty()) {
            return null
        }
        // A name alone is not enough; without a station number or a non-zero coordinate there is
        // no key.
        if (stationNumber == 0 && x == 0 && y == 0) {
            return null
        }

        // Build key with location name and type
        val key = StringBuilder()
        key.append(type)
        key.append('|')
        key.append(name)

        // add station number and coordinates, if available
        if (stationNumber != 0) {
            key.append('|')
            key.append(stationNumber)
        }
        if (x != 0 || y != 0) {
            key.append('|')
            key.append(x).append(",").append(y)
        }
        return key.toString()
    }

    /**
     * Types without an entry here, such as TYP_UNDEFINED or TYP_POI_NEARBY, fall through to
     * "location".
     */
    fun getTypeAsNameString() = when (type) {
        TYP_STATION -> "station"
        TYP_ADRESSE -> "address"
        TYP_POI -> "poi"
        TYP_COORDINATE -> "coordinate"
        TYP_CONTACT -> "contact"
        TYP_INDOOR -> "indoor"
        TYP_CURRENT_POS -> "currentpos"
        TYP_SEARCH_TRIP -> "searchtrip"
        TYP_SEARCH_NEARBY -> "searchnearby"
        TYP_SEARCH_MAP -> "searchmap"
        else -> "location"
    }

    fun setAlternatives(caArrayList: List<FloorAlternative>?) {
        floorInfo = if (caArrayList != null && caArrayList.isNotEmpty()) {
            FloorInfo(caArrayList)
        } else {
            null
        }
    }

    /**
     * All current-position locations share one key, so they compare equal whatever their
     * coordinates; otherwise name, type number and description are concatenated, e.g. name "Park",
     * type 3 and no description give "Park3".
     */
    fun getHistoryKey(): String {
        return if (type == TYP_CURRENT_POS) {
            "CUR_POS"
        } else name + type + (description ?: "")
    }

    fun hasInterAppUrl(): Boolean {
        return interAppUrl != null
    }

    fun hasServiceInformation(): Boolean {
        // Data grids are stored per type by addDataGrid, and "S" and "OH" are the type keys
        // checked here and in hasOpeningHours.
        val dataGrid = dataGrids["S"]
        return dataGrid != null && dataGrid.size > 0
    }

    fun hasOpeningHours(): Boolean {
        val dataGrid = dataGrids["OH"]
        return dataGrid != null && dataGrid.size > 0
    }

    fun getMainMastOrThis(): Location {
        return mainMast ?: this
    }

    /**
     * Appends to the list for the grid's type and creates a new list the first time that type
     * appears; null grids are ignored.
     */
    open fun addDataGrid(dataGrid: DataGrid?) {
        if (dataGrid != null) {
            var dataGridList = dataGrids[dataGrid.type]

            if (dataGridList == null) {
                dataGridList = LinkedList()
            }

            dataGridList.add(dataGrid)
            dataGrids[dataGrid.type] = dataGridList
        }
    }

    /**
     * Equality follows getHistoryKey only, so coordinates, remote id and products play no part;
     * hashCode uses the same key so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Location) {
            getHistoryKey() == other.getHistoryKey()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getHistoryKey().hashCode()
    }

    /**
     * Null when no mode is set, or when the mode is neither expanded nor collapsed, which leaves
     * the choice to the caller.
     */
    fun shouldExpand(): Boolean? {
        return when (mapDisplayMode) {
            TalnolorDataTypes.LocationMapDisplayMode.EXPANDED -> true
            TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED -> false
            else -> null
        }
    }

    companion object {
        /**
         * Stored in type, written as a number in slot 1, and compared in isUpToDate, getHistoryKey
         * and getTypeAsNameString.
         */
        const val TYP_UNDEFINED = 0
        const val TYP_STATION = 1
        const val TYP_ADRESSE = 2
        const val TYP_POI = 3
        const val TYP_COORDINATE = 4
        const val TYP_CONTACT = 101
        const val TYP_INDOOR = 102
        const val TYP_HAILING_POINT = 8
        const val TYP_MCP = 9

        // special, internal types
        const val TYP_CURRENT_POS = 98
        const val TYP_DUMMY = 99

        const val TYP_DUMMY_NFC = 103
        const val TYP_DUMMY_QR = 104
        const val TYP_DUMMY_CAMERA = 107

        const val TYP_SEARCH_MAP = 105
        const val TYP_SEARCH_NEARBY = 96
        const val TYP_SEARCH_TRIP = 97
        const val TYP_POI_NEARBY = 95

        /**
         * Version id for Java serialization of this Serializable class.
         */
        private const val serialVersionUID = -3115450571187282948L

        @JvmStatic
        fun createLocation(locationString: String?): Location? {
            // An empty name makes createLocation take the name from slot 4.
            return createLocation("", locationString)
        }

        /**
         * Erzeugt eine Location aus einem mit getLocationAsString erzeugten String.
         *
         * @param name         Name der neuen Location
         * @param qrCodeSource String mit den Feldern der Location
         */
        @JvmStatic
        fun createLocation(name: String, qrCodeSource: String?): Location? {
            // Null input gives null. A malformed number in slots 1, 2, 3, 5 or 12, or bad JSON in
            // slots 13 or 14, escapes as an exception, while failures in slots 7, 8 and 10 are
            // caught.
            if (qrCodeSource == null) {
                return null
            }

            // The slots come back in the order getLocationAsString wrote them; each field below is
            // read only when the array is long enough, so shorter strings leave later fields at
            // their defaults.
            val locationParts = ByteArrayTools.toArray(qrCodeSource, "\n\u00a7")
            if (locationParts.size <= 0) {
                return null
            }

            val loc = Location(name)
            if (locationParts[0] != null && locationParts[0] != "null") {
                loc.remoteId = locationParts[0]
            }

            if (locationParts.size > 1) {
                loc.type = Integer.parseInt(locationParts[1]!!)
            }

            // x and y are read only together, which needs at least four slots.
            if (locationParts.size > 3) {
                loc.x = Integer.parseInt(locationParts[2]!!)
                loc.y = Integer.parseInt(locationParts[3]!!)
            }

            if (locationParts.size > 4) {
                if (locationParts[4] == null || locationParts[4]?.isEmpty() == true) {
                    // keep original name unset
                } else {
                    loc.setOriginalName(locationParts[4])
                }
            }
            // A non-empty name argument stays as the displayed name while slot 4 becomes the
            // original, so getAlias then reports the argument as an alias; an empty argument takes
            // the stored name.
            if (loc.name.isEmpty()) {
                loc.name = loc.getOriginalName()
            }

            if (locationParts.size > 5) {
                loc.productMask = Integer.parseInt(locationParts[5]!!)
            }

            if (locationParts.size > 6) {
                loc.isToRefine = "1" == locationParts[6]
            }

            if (locationParts.size > 7 && locationParts[7]?.isNotEmpty() == true) {
                // Any parse problem, such as an unknown template name or a missing properties
                // object, leaves contentStyle null.
                loc.contentStyle = try {
                    val trackingRoot = JsonParser().parse(locationParts[7]!!).asJsonObject
                    TrackingEvent(
                        template = TrackingEvent.TrackingTemplate.valueOf(trackingRoot.get("template").asString),
                        properties = trackingRoot.getAsJsonObject("properties").entrySet()
                            .map { it.key to it.value.asString }
                            .toMap()
                    )
                } catch (e: Exception) {
                    null
                }
            }

            // Any Throwable from parsing is swallowed and leaves extCont null.
            if (locationParts.size > 8 && locationParts[8]?.isNotEmpty() == true && locationParts[8] != "null") {
                loc.extCont = try {
                    JsonSerializers.parseExtContent(locationParts[8]!!)
                } catch (ex: Throwable) {
                    null
                }
            }

            if (locationParts.size > 9 && locationParts[9] != null && locationParts[9] != "null") {
                loc.iconName = locationParts[9]
            }

            if (locationParts.size > 10) {
                // Each array element becomes a JourneyBase; if the slot is not a JSON array of
                // objects, the error is logged and nothing is added.
                loc.products.addAll(
                    try {
                        val arrayList = ArrayList<JourneyBase>()
                        JsonParser().parse(locationParts[10]!!).asJsonArray.let { arrayJson ->
                            repeat(arrayJson.size()) { index ->
                                arrayList.add(
                                    JourneyBase(
                                        arrayJson.get(index).asJsonObject,
                                    ),
                                )
                            }
                        }
                        arrayList
                    } catch (ex: Exception) {
                        Log.e("Location", "Error creating Products from JSON!", ex)
                        ArrayList()
                    },
                )
            }

            if (locationParts.size > 11 && locationParts[11] != null && locationParts[11] != "null") {
                loc.description = locationParts[11]
            }

            if (locationParts.size > 12) {
                // Slot 12 wins when present, so only strings with 12 or fewer slots reach the
                // fallback below.
                loc.stationNumber = Integer.parseInt(locationParts[12]!!)
            } else {
                // fall back to the station number in the remote id ("L=...")
                loc.remoteId?.also { remoteId ->
                    try {
                        // Example: remote id "A=1@L=123@X=9" gives lStart "L=123@X=9"; the loop
                        // stops at '@' at index 5 and parses "123". Without "L=", indexOf is -1,
                        // substring throws, and the catch leaves the station number at 0.
                        val lStart = remoteId.substring(remoteId.indexOf("L="))
                        var id = lStart.length
                        for (i in 2 until lStart.length) {
                            if (!Character.isDigit(lStart[i])) {
                                id = i
                                break
                            }
                        }
                        loc.stationNumber = Integer.parseInt(lStart.substring(2, id))
                    } catch (e: Exception) {
                        // remote id without a valid station number
                    }
                }
            }

            if (locationParts.size > 13 && locationParts[13] != null && locationParts[13] != "null") {
                val raw = locationParts[13]!!
                // Empty text is skipped; any other text must decode as TariffData, or the
                // exception escapes.
                loc.tariff = raw.takeIf { it.isNotEmpty() }?.let {
                    Json.decodeFromString<TariffData>(
                        TariffData.serializer(),
                        it,
                    )
                }
            }

            if (locationParts.size > 14 && locationParts[14] != null) {
                val raw = locationParts[14]!!
                // The literal "null" decodes to a null icon.
                loc.icon = Json.decodeFromString<StyledProductIcon?>(
                    StyledProductIcon.serializer().nullable,
                    raw,
                )
            }

            if (locationParts.size > 15 && locationParts[15] != null && locationParts[15] != "null") {
                loc.mapMarkerContentStyleTemplateId = locationParts[15]
            }

            if (locationParts.size > 16) {
                // Any value other than "1" makes the location non-favorable; without slot 16 the
                // default of true stays.
                loc.setFavorable("1" == locationParts[16])
            }

            return loc
        }
    }

}
