/*
 * Holds the values of a product in fields set once by one of two constructors: one reads a stored
 * JSON object, the other copies another Product. Every getter returns its field unchanged, so both
 * paths give the same view of the values. The three object values (icon, operator, statistics) are
 * transient, so Java serialization of this object does not carry them and they come back null.
 */
package talnolor

import com.google.gson.JsonObject
import de.talnolor.data.Product
import java.io.Serializable

/**
 * A product with its values held here, e.g. one read back from a stored location. The JSON keys
 * are those Location.getLocationAsString writes: name, id, nameS, cat, nr, lineId, line, cls,
 * style, admin, op and stats.
 */
open class JourneyBase : Product, Serializable {

    private val name: String?
    private val id: String?
    private val shortName: String?
    private val category: String?
    private val journeyNumber: String?
    private val lineId: String?
    private val lineNumber: String?
    private val productClass: Int
    private val adminCode: String?

    @Transient
    private var icon: StyledProductIcon? = null

    @Transient
    private var operator: Named? = null

    @Transient
    private var statistics: ProductStatus? = null

    /**
     * Reads the values from JSON; absent keys leave null, and a missing cls gives 0.
     */
    constructor(json: JsonObject) {
        name = json.stringOrNull("name")
        id = json.stringOrNull("id")
        shortName = json.stringOrNull("nameS")
        category = json.stringOrNull("cat")
        journeyNumber = json.stringOrNull("nr")
        lineId = json.stringOrNull("lineId")
        lineNumber = json.stringOrNull("line")
        // An explicit JSON null for cls also gives 0, like a missing key; e.g. "cls": 4 gives 4.
        productClass = json.get("cls")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        adminCode = json.stringOrNull("admin")
        val gson = JsonSerializers.getGson()
        // Each object value is decoded with the shared Gson only when its key holds a non-null
        // element; otherwise the field stays null.
        icon = json.get("style")?.takeUnless { it.isJsonNull }?.let { gson.fromJson(it, StyledProductIcon::class.java) }
        operator = json.get("op")?.takeUnless { it.isJsonNull }?.let { gson.fromJson(it, Named::class.java) }
        statistics = json.get("stats")?.takeUnless { it.isJsonNull }?.let { gson.fromJson(it, ProductStatus::class.java) }
    }

    /**
     * Copies the values of another product.
     */
    constructor(product: Product) {
        name = product.name
        id = product.id
        shortName = product.shortName
        category = product.category
        journeyNumber = product.journeyNumber
        lineId = product.lineId
        lineNumber = product.lineNumber
        productClass = product.productClass
        adminCode = product.adminCode
        // The object values are assigned as the source product returns them; no copy is made here.
        icon = product.icon
        operator = product.operator
        statistics = product.statistics
    }

    override fun getName(): String? = name

    override fun getId(): String? = id

    override fun getShortName(): String? = shortName

    override fun getCategory(): String? = category

    override fun getJourneyNumber(): String? = journeyNumber

    override fun getLineId(): String? = lineId

    override fun getLineNumber(): String? = lineNumber

    override fun getProductClass(): Int = productClass

    override fun getIcon(): StyledProductIcon? = icon

    override fun getAdminCode(): String? = adminCode

    override fun getOperator(): Named? = operator

    override fun getStatistics(): ProductStatus? = statistics

    /**
     * A product without a name prints as the empty string rather than "null".
     */
    override fun toString(): String = name ?: ""

    /**
     * Treats a missing key and a JSON null alike, both giving null, for every string field.
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        get(key)?.takeUnless { it.isJsonNull }?.asString
}
