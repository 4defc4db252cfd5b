/*
 * Keeps an individual connection section as a JSON tree and answers each FootwalkSection getter by
 * reading that tree when called, so the tree is the only state apart from the messages, which are
 * decoded once and kept. The copying constructor writes each value of another section under a
 * short key. The getters read the same keys back, with scalars through AppHelpers and typed
 * objects through the shared Gson and the companion's type tokens. Absent values are stored as
 * absent keys, and the has-methods test for those keys.
 */
package talnolor

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Stop
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.callbacks.LoadDataCallback
import java.util.Vector

/**
 * An individual (walk, bike, car) connection section stored as a JSON tree tagged "IvCS": one
 * constructor writes a FootwalkSection into a new tree, the other reads such a tree.
 */
class IvConSection(private val tree: JsonObject) : FootwalkSection, ConSectionJson {

    /**
     * Shared Gson used by put and get for every typed value, so writing and reading use the same
     * mapping.
     */
    private val mapper = JsonSerializers.getGson()

    /**
     * Throws IllegalArgumentException unless the class tag is "IvCS".
     */
    init {
        // A tree without a class key fails this check as well, since its null tag differs from
        // "IvCS".
        if (tree.get("class")?.asString != "IvCS") throw IllegalArgumentException("IvConSection: invalid 'class' value")
    }

    /**
     * The new tree starts with the class tag so the primary constructor's check passes before this
     * body fills in the values.
     */
    constructor(section: FootwalkSection) : this(JsonObject().apply { addProperty("class", "IvCS") }) {
        AppHelpers.putString(tree, "name", section.name)
        tree.add("depSt", JsonStop(section.departureStop).json)
        tree.add("arrSt", JsonStop(section.arrivalStop).json)
        tree.addProperty("dur", section.duration)
        tree.addProperty("dist", section.distance)
        tree.addProperty("subscr", section.isSubscribable)
        tree.addProperty("hidden", section.isHidden)
        tree.addProperty("indoor", section.isIndoor)
        AppHelpers.putString(tree, "ctx", section.context)
        // A description is stored only when the source reports one, so hasDescription on the copy
        // gives the same answer as on the source.
        AppHelpers.putString(tree, "desc", if (section.hasDescription(false)) section.getDescription(false) else null)
        AppHelpers.putString(tree, "descL", if (section.hasDescription(true)) section.getDescription(true) else null)
        put("ivType", section.ivGisType, TalnolorDataTypes.IVGisType::class.java)
        put("chgRating", section.changeRating, TalnolorDataTypes.ChangeRating::class.java)
        put("icon", section.icon, StyledProductIcon::class.java)
        put("ovStyle", section.overviewStyle, DrawStyle::class.java)
        put("dtStyle", section.detailStyle, DrawStyle::class.java)
        put("attrs", section.attributes, attributesType)
        // Messages are copied by index into one list, since the section offers only a count and
        // access by position; they are stored under a single key.
        put("msgs", (0 until section.messageCount).map { section.getMessage(it) }, messagesType)
        put("polys", if (section.hasPolygons()) section.polygons else null, RouteGeometry::class.java)
        put("segs", if (section.hasSegments()) section.segments else null, segmentsType)
        put("route", section.routeInfo, RouteInfo::class.java)
    }

    override fun getJson(): JsonObject = tree

    /**
     * A null value removes the key instead of writing JSON null, which keeps the has-methods
     * (tree.has) in step with the getters; setPolygons(null) thus makes hasPolygons false.
     */
    private fun put(key: String, value: Any?, type: java.lang.reflect.Type) {
        if (value != null) tree.add(key, mapper.toJsonTree(value, type)) else tree.remove(key)
    }

    /**
     * Both a missing key and an explicit JSON null give null; any other element is decoded with
     * the given type, which must be the one put used for that key.
     */
    private fun <T> get(key: String, type: java.lang.reflect.Type): T? {
        val element: JsonElement = tree.get(key) ?: return null
        return if (element.isJsonNull) null else mapper.fromJson<T>(element, type)
    }

    override fun getName(): String? = AppHelpers.getStringOrNull(tree, "name")

    override fun getDepartureStop(): Stop = JsonStop(tree.getAsJsonObject("depSt"))

    override fun getArrivalStop(): Stop = JsonStop(tree.getAsJsonObject("arrSt"))

    /**
     * Gives -1 when the key is absent, e.g. for a tree that was not written by the copying
     * constructor.
     */
    override fun getDuration(): Int = AppHelpers.getIntOr(tree, "dur", -1)

    override fun getDistance(): Int = AppHelpers.getIntOr(tree, "dist", -1)

    override fun getIcon(): StyledProductIcon? = AppHelpers.getObjectValue(tree, "icon")

    override fun isSubscribable(): Boolean = tree.get("subscr")?.asBoolean ?: false

    override fun getAttributes(): JourneyPropertyList<JourneyAttribute>? = get("attrs", attributesType)

    override fun getChangeRating(): TalnolorDataTypes.ChangeRating? = get("chgRating", TalnolorDataTypes.ChangeRating::class.java)

    override fun getOverviewStyle(): DrawStyle? = AppHelpers.getOtherObjectValue(tree, "ovStyle")

    override fun getDetailStyle(): DrawStyle? = AppHelpers.getOtherObjectValue(tree, "dtStyle")

    /**
     * Decoded on first use and kept; a tree without msgs gives an empty list, and getMessage then
     * throws for any position.
     */
    private val messages: List<Message> by lazy { get<List<Message>>("msgs", messagesType) ?: emptyList() }

    override fun getMessageCount(): Int = messages.size

    override fun getMessage(pos: Int): Message = messages[pos]

    override fun getContext(): String? = AppHelpers.getStringOrNull(tree, "ctx")

    override fun getDescription(longDescription: Boolean): String? = AppHelpers.getStringOrNull(tree, if (longDescription) "descL" else "desc")

    override fun hasDescription(longDescription: Boolean): Boolean = getDescription(longDescription) != null

    override fun getItems(): List<InfoHeaderItem> = emptyList()

    override fun getIvGisType(): TalnolorDataTypes.IVGisType? = get("ivType", TalnolorDataTypes.IVGisType::class.java)

    override fun getPolygons(): RouteGeometry? = get("polys", RouteGeometry::class.java)

    override fun setPolygons(polygons: RouteGeometry?) = put("polys", polygons, RouteGeometry::class.java)

    override fun hasPolygons(): Boolean = tree.has("polys")

    override fun getSegments(): Vector<RouteSegment>? = get("segs", segmentsType)

    override fun setSegments(segments: Vector<RouteSegment>?) = put("segs", segments, segmentsType)

    override fun hasSegments(): Boolean = tree.has("segs")

    override fun hasPolyData(): Boolean = hasPolygons() || hasSegments()

    override fun getRouteInfo(): RouteInfo? = get("route", RouteInfo::class.java)

    override fun isHidden(): Boolean = tree.get("hidden")?.asBoolean ?: false

    override fun isIndoor(): Boolean = tree.get("indoor")?.asBoolean ?: false

    /** A stored section holds all its data: loading completes at once. */
    override fun loadData(loader: JourneyLoader, callback: LoadDataCallback) = callback.onLoadingComplete()

    private companion object {
        // The type tokens keep the generic element types, which a plain class literal would lose
        // when Gson decodes the lists and the property list.
        val attributesType = object : TypeToken<JourneyPropertyList<JourneyAttribute>>() {}.type
        val messagesType = object : TypeToken<List<Message>>() {}.type
        val segmentsType = object : TypeToken<Vector<RouteSegment>>() {}.type
    }
}
