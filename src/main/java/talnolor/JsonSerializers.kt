/*
 * Converts the app's journey, connection, stop and message data to and from JSON. Each nested
 * class is a Gson serializer and deserializer pair for one data type. getGson registers them all
 * on one GsonBuilder and keeps the built Gson in the companion's gson field, so later calls share
 * that instance. Adapters reach nested values either through the context Gson passes in or through
 * getGson(), so a journey's icons, styles, handle and frequency are each written by their own
 * adapter. The companion's parse functions wrap parsed trees in JsonConnection, JsonJourney or
 * JsonStop, and its ToJson functions build JsonObject trees by hand before turning them into text,
 * with external content and tariffs stored as kotlinx.serialization text inside string properties.
 */
package talnolor

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Stop
import java.lang.reflect.Type
import kotlinx.serialization.json.Json as JsonFormat
import java.util.ArrayList

/**
 * Holds no state of its own. The two generic adapters keep only the item or element type given
 * when they are built, and the companion keeps the shared Gson.
 */
@Suppress("unused")
class JsonSerializers {
    /**
     * Writes a JourneyProperty as an object with a restriction and an item, and reads it back as a
     * SimpleJourneyProperty. The item's type cannot be read from the generic property at run time,
     * so it is passed in as wrappedType. getGson creates one instance per supported item type
     * (String, ServiceDays, JourneyAttribute) and registers it under the matching JourneyProperty
     * type.
     */
    class JourneyPropertySerializer
        (private val wrappedType: Type) : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            // Gson does not call a registered serializer for a null value, so this throws only
            // when a non-null object of another type is handed in under this adapter's type.
            if (src !is JourneyProperty<*>) {
                throw IllegalArgumentException("Error while serializing JourneyProperty.")
            }
            val jsonProperty = JsonObject()
            // The restriction is written through the context with the OperationInfo type, which
            // sends it to RestrictionSerializer. A null restriction becomes JSON null under the
            // key.
            jsonProperty.add("restriction", jsonSerializationContext.serialize(src.getRestriction(), OperationInfo::class.java) ?: JsonNull.INSTANCE)
            // The item goes through whatever is registered for wrappedType: for example
            // AttributeSerializer when wrappedType is JourneyAttribute, or Gson's built-in string
            // handling for String.
            jsonProperty.add("item", jsonSerializationContext.serialize(src.getItem(), wrappedType) ?: JsonNull.INSTANCE)
            return jsonProperty
        }

        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            // The element must be a JSON object, otherwise asJsonObject throws.
            val jsonProperty = jsonElement.asJsonObject

            // A missing item or restriction key gives a null element, and the context returns null
            // for it without calling an adapter. The result may therefore hold a null item or a
            // null restriction.
            val property: Any? = jsonDeserializationContext.deserialize(jsonProperty?.get("item"), wrappedType)
            val restriction: OperationInfo? =
                jsonDeserializationContext.deserialize(jsonProperty?.get("restriction"), OperationInfo::class.java)

            // Reading always yields a SimpleJourneyProperty, whatever JourneyProperty
            // implementation was written.
            return SimpleJourneyProperty<Any?>(property, restriction)
        }
    }

    /**
     * Writes a JourneyPropertyList as a JSON array and reads it back as an AttributeList.
     * elementType is the full JourneyProperty type, not the item type, so each element is passed
     * on to the JourneyPropertySerializer registered for it. For example, a list of two string
     * properties becomes an array of two objects, each with a restriction and an item.
     */
    class JourneyPropertyListSerializer
        (private val elementType: Type?) : JsonSerializer<Any?>, JsonDeserializer<Any?> {
            override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
                if (src !is JourneyPropertyList<*>) {
                    throw IllegalArgumentException("Error while serializing JourneyProperty.")
                }
                val jsonList = JsonArray()
                // Elements are read by index from 0 to size()-1, so the array keeps the list's
                // order. An empty list gives an empty array.
                for (i in 0 until src.size()) {
                    jsonList.add(jsonSerializationContext.serialize(src.get(i), elementType))
                }
                return jsonList
            }

            override fun deserialize(
                jsonElement: JsonElement,
                type: Type,
                jsonDeserializationContext: JsonDeserializationContext
            ): Any {
                // The input must be a JSON array, otherwise asJsonArray throws.
                val json = jsonElement.asJsonArray
                val elements = ArrayList<Any?>()
                // Each element is decoded in array order, so AttributeList receives the properties
                // in the order they were written.
                for (i in 0 until json.size()) {
                    elements.add(
                        jsonDeserializationContext.deserialize<Any?>(json.get(i), elementType)
                    )
                }
                return AttributeList<Any?>(elements)
            }
        }

    /**
     * Stores a TalnolorDateTime as a single JSON string and parses it back. CalendarSerializer is
     * used wherever another adapter or connectionToJson writes a date under the TalnolorDateTime
     * type.
     */
    class CalendarSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(cal: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (cal !is TalnolorDateTime) {
                throw IllegalArgumentException("Error while serializing MyCalendar.")
            }
            // Stored as the ISO text from formatIso(true). The reader parses it back with
            // TalnolorDateTime.Parser.
            return JsonPrimitive(cal.formatIso(true))
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            // Only a primitive is accepted, so a date stored as an object or an array throws here.
            // JSON null does not reach this check, because Gson returns null for it before calling
            // the adapter.
            if (jsonElement !is JsonPrimitive) {
                throw RuntimeException("Invalid JSON format for MyCalendar")
            }
            val date = TalnolorDateTime.Parser.parse(jsonElement.asString)
            return date
        }
    }

    /**
     * Writes ServiceDays as an object with from and to dates, a bits value and a description, and
     * reads it back as an OperationDaysRange.
     */
    class OperationDaysSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(ops: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (ops !is ServiceDays) {
                throw IllegalArgumentException("Error while serializing MyCalendar.")
            }
            val t = JsonObject()
            // Both bounds are written under the TalnolorDateTime type, so CalendarSerializer turns
            // each into its ISO string.
            t.add("from", jsonSerializationContext.serialize(ops.getFrom(), TalnolorDateTime::class.java) ?: JsonNull.INSTANCE)
            t.add("to", jsonSerializationContext.serialize(ops.getTo(), TalnolorDateTime::class.java) ?: JsonNull.INSTANCE)
            t.addProperty("bits", ops.getBits())
            t.addProperty("desc", ops.getDescription())
            return t
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            // All four keys are optional when reading. A missing from or to yields null from the
            // context, and a missing bits or desc primitive leaves that constructor argument null.
            val t = jsonElement.asJsonObject
            val from: TalnolorDateTime? = jsonDeserializationContext.deserialize(t.get("from"), TalnolorDateTime::class.java)
            val to: TalnolorDateTime? = jsonDeserializationContext.deserialize(t.get("to"), TalnolorDateTime::class.java)
            val bits = if (t.getAsJsonPrimitive("bits") != null) t.getAsJsonPrimitive("bits").asString else null
            val description = if (t.getAsJsonPrimitive("desc") != null) t.getAsJsonPrimitive("desc").asString else null
            return OperationDaysRange(from, to, bits, description)
        }
    }

    /**
     * Writes an OperationInfo as its first and last stop values plus its operation days, and reads
     * it back as a StopRange.
     */
    class RestrictionSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is OperationInfo) {
                throw IllegalArgumentException("Error while serializing Restriction.")
            }
            val jo = JsonObject()
            jo.addProperty("first", src.getStart())
            jo.addProperty("last", src.getEnd())
            // The operation days go through the context under the ServiceDays type, so
            // OperationDaysSerializer writes them as a nested object.
            jo.add("opDays", jsonSerializationContext.serialize(src.getOperationDays(), ServiceDays::class.java) ?: JsonNull.INSTANCE)
            return jo
        }

        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any {
            val jsonRestriction = jsonElement.asJsonObject
            // first and last must both be present and numeric. A missing key makes get return
            // null, and the asInt call then throws.
            val firstStop = jsonRestriction.get("first").asInt
            val lastStop = jsonRestriction.get("last").asInt
            val operationDaysObj = jsonRestriction.get("opDays")
            // A missing opDays key gives null operation days rather than an exception.
            val operationDays: ServiceDays? = jsonDeserializationContext.deserialize(operationDaysObj, ServiceDays::class.java)
            return StopRange(firstStop, lastStop, operationDays)
        }
    }

    /**
     * Writes a JourneyHandle as an object with its source name, its data and an optional stop and
     * date. Reading accepts either that object or a bare string.
     */
    class JourneyHandleSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            // This serializer casts directly instead of checking the type first, so a value of
            // another type fails with ClassCastException rather than IllegalArgumentException.
            val handle = src as JourneyHandle
            val jo = JsonObject()
            // The source is stored by its enum name, so Source.valueOf in deserialize can map it
            // back.
            jo.addProperty("src", handle.getSource().name)
            jo.addProperty("data", handle.getData())
            // The stop and date keys are written only when present, and deserialize treats both as
            // optional.
            if (handle.getReferenceStop() != null) {
                // The stop is written by JsonStop rather than by a Gson adapter, and deserialize
                // rebuilds it with JsonStop from the nested object.
                jo.add("stop", JsonStop(handle.getReferenceStop()).json ?: JsonNull.INSTANCE)
            }
            if (handle.getReferenceDate() != null) {
                jo.add(
                    "date",
                    jsonSerializationContext.serialize(
                        handle.getReferenceDate(),
                        TalnolorDateTime::class.java
                    )
                        ?: JsonNull.INSTANCE
                )
            }
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            // These are the defaults used when the matching key is absent: source UNKNOWN, and a
            // null date, data and stop.
            var source = JourneyHandle.Source.UNKNOWN
            var referenceDate: TalnolorDateTime? = null
            var data: String? = null
            var prefetchStop: Stop? = null
            val jh: JourneyHandle
            // A primitive produces a handle whose source stays UNKNOWN, with no stop or date.
            if (jsonElement is JsonPrimitive) {
                // a plain string carries only the handle data
                jh = JourneyHandleImpl(source, jsonElement.asString)
            } else {
                val t = jsonElement.asJsonObject
                val strSource = AppHelpers.getStringOrNull(t, "src")
                // valueOf throws IllegalArgumentException for a name that matches no Source
                // constant, so an unknown source fails the whole read.
                if (strSource != null) source = JourneyHandle.Source.valueOf(strSource)
                // getAsJsonObject casts the member, so a stop stored as anything other than an
                // object throws ClassCastException instead of being skipped.
                val stopJson = t.getAsJsonObject("stop")
                if (stopJson != null) prefetchStop = JsonStop(t.getAsJsonObject("stop"))
                // The date is decoded by CalendarSerializer through the context.
                if (t.get("date") != null) referenceDate = jsonDeserializationContext.deserialize(t.get("date"), TalnolorDateTime::class.java)
                if (t.getAsJsonPrimitive("data") != null) data = t.getAsJsonPrimitive("data").asString
                jh = JourneyHandleImpl(source, data, prefetchStop, referenceDate)
            }
            return jh
        }
    }

    /**
     * Writes a Location as its name plus the string from getLocationAsString, and rebuilds it with
     * Location.createLocation from the same two strings.
     */
    class LocationSerializer2 : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is Location) {
                throw IllegalArgumentException("Error while serializing Location.")
            }
            val jo = JsonObject()
            jo.addProperty("name", src.name)
            jo.addProperty("data", src.getLocationAsString())
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any? {
            val t = jsonElement.asJsonObject
            // Both name and data are required. If either key is absent, getAsJsonPrimitive returns
            // null and the call throws.
            return Location.createLocation(t.getAsJsonPrimitive("name").asString, t.getAsJsonPrimitive("data").asString)
        }
    }

    /**
     * Writes a JourneyAttribute's text, id and priority. Reading creates a JourneyRemark from
     * those three values.
     */
    class AttributeSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is JourneyAttribute) {
                throw IllegalArgumentException("Error while serializing Attribute.")
            }
            val jo = JsonObject()
            jo.addProperty("text", src.getText())
            jo.addProperty("id", src.getId())
            jo.addProperty("prio", src.getPriority())
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            val jo = jsonElement.asJsonObject
            // text and id may be absent, in which case they stay null.
            val text = jo.getAsJsonPrimitive("text")?.asString
            val id = jo.getAsJsonPrimitive("id")?.asString
            // A missing prio becomes -1, so a written priority of -1 and an absent key read back
            // the same.
            val prio = if (jo.getAsJsonPrimitive("prio") == null) -1 else jo.getAsJsonPrimitive("prio")!!.asInt
            return JourneyRemark(id, text, prio)
        }
    }

    /**
     * Writes a Journey field by field, and reads it back by wrapping the object in JsonJourney.
     */
    class JourneySerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is Journey) {
                throw IllegalArgumentException("Error while serializing Journey.")
            }


            val journey = src
            // Nested values go through the shared Gson from getGson rather than through the
            // context, so they use the same registered adapters either way.
            val gson = getGson()
            val jsonJourney = JsonObject()

            // These keys repeat the ones in journeyToJson. Both outputs are read back through
            // JsonJourney, so a key change must be made in both places.
            AppHelpers.putString(jsonJourney, "name", journey.getName())
            AppHelpers.putString(jsonJourney, "id", journey.getId())
            AppHelpers.putString(jsonJourney, "nameS", journey.getShortName())
            AppHelpers.putString(jsonJourney, "cat", journey.getCategory())
            AppHelpers.putString(jsonJourney, "nr", journey.getJourneyNumber())
            AppHelpers.putString(jsonJourney, "lineId", journey.getLineId())
            AppHelpers.putString(jsonJourney, "line", journey.getLineNumber())
            jsonJourney.addProperty("cls", journey.getProductClass())
            // The icon is written by IconSerializer. The explicit DrawStyle type passed for
            // overviewStyle and detailStyle further down selects StyleSerializer.
            jsonJourney.add("style", gson.toJsonTree(journey.getIcon(), StyledProductIcon::class.java) ?: JsonNull.INSTANCE)
            AppHelpers.putString(jsonJourney, "admin", journey.getAdminCode())
            // op, stats, handle, freq and allstops are added only when the journey has them, so
            // readers must treat those keys as optional.
            if (journey.getOperator() != null) {
                jsonJourney.add("op", gson.toJsonTree(journey.getOperator(), Named::class.java) ?: JsonNull.INSTANCE)
            }
            if (journey.getStatistics() != null) {
                jsonJourney.add("stats", gson.toJsonTree(journey.getStatistics(), ProductStatus::class.java) ?: JsonNull.INSTANCE)
            }
            AppHelpers.putString(jsonJourney, "lineRC", journey.getLineNumberFromContext())
            // getGson registers no adapter for ProblemState, so Gson's default conversion for that
            // type produces this value.
            jsonJourney.add("problemState", (gson.toJsonTree(journey.problemState, TalnolorDataTypes.ProblemState::class.java) ?: JsonNull.INSTANCE))

            AppHelpers.putString(jsonJourney, "org", journey.getOrigin())
            AppHelpers.putString(jsonJourney, "dest", journey.getDestination())
            jsonJourney.add("overviewStyle", gson.toJsonTree(journey.getOverviewStyle(), DrawStyle::class.java) ?: JsonNull.INSTANCE)
            jsonJourney.add("detailStyle", gson.toJsonTree(journey.getDetailStyle(), DrawStyle::class.java) ?: JsonNull.INSTANCE)
            if (journey.getHandle() != null) {
                jsonJourney.add("handle", gson.toJsonTree(journey.getHandle(), JourneyHandle::class.java) ?: JsonNull.INSTANCE)
            }
            if (journey.getFrequency() != null) {
                // FrequencySerializer writes the frequency's own journeys through the context,
                // which calls back into JourneySerializer. A journey and the journeys in its
                // frequency therefore nest recursively, as deep as the data goes.
                jsonJourney.add("freq", gson.toJsonTree(journey.getFrequency(), Frequency::class.java) ?: JsonNull.INSTANCE)
            }

            if (journey.getAllStops() != null) {
                // All stops are turned into a tree by JourneyWrapper, not by Gson.
                jsonJourney.add("allstops", JourneyWrapper(journey.getAllStops()).tree ?: JsonNull.INSTANCE)
            }

            return jsonJourney
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            // The input must be a JSON object. No key is read here, so JsonJourney does all
            // reading of the keys written above.
            return JsonJourney(jsonElement.asJsonObject)
        }
    }

    /**
     * Writes a Frequency's two wait times and, if it has any, its journeys. Reading builds a
     * JourneyFrequency from them.
     */
    class FrequencySerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is Frequency) {
                throw IllegalArgumentException("Error while serializing JourneyFrequency.")
            }
            val jsonFrequency = JsonObject()
            jsonFrequency.addProperty("shortWT", src.getShortWaitTime())
            jsonFrequency.addProperty("longWT", src.getLongWaitTime())
            val journeys = src.getJourneys()
            // A null or empty journey list writes no journeys key at all, and deserialize turns
            // that absence into an empty list. So null and empty both read back as an empty list.
            if (journeys != null && journeys.size > 0) {
                val jsonJourneys = JsonArray()
                // The array is attached before it is filled. The object holds this same array
                // instance, so elements added afterwards still appear in the output.
                jsonFrequency.add("journeys", jsonJourneys)
                for (i in 0 until journeys.size) {
                    jsonJourneys.add(
                        jsonSerializationContext.serialize(journeys.get(i), Journey::class.java)
                    )
                }
            }

            return jsonFrequency
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            val json = jsonElement.asJsonObject
            // shortWT and longWT are required, and a missing one makes the read throw.
            val shortWaitTime = json.getAsJsonPrimitive("shortWT").asInt
            val longWaitTime = json.getAsJsonPrimitive("longWT").asInt
            val jsonJourneys = json.getAsJsonArray("journeys")
            val journeys: MutableList<Journey> = ArrayList<Journey>()
            if (jsonJourneys != null) {
                for (i in 0 until jsonJourneys.size()) {
                    // Each element goes through JourneySerializer.deserialize, so every entry in
                    // the list is a JsonJourney.
                    val journey = jsonDeserializationContext.deserialize<Any>(jsonJourneys.get(i), Journey::class.java) as Journey
                    journeys.add(journey)
                }
            }

            return JourneyFrequency(shortWaitTime, longWaitTime, journeys)
        }
    }

    /**
     * Writes a ProductStatus as its counts, its on-time percentage and its two icon texts and icon
     * styles, each under a short key.
     */
    class ProductStatisticsSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is ProductStatus) {
                throw IllegalArgumentException("Error while serializing ProductStatistics.")
            }
            val jsonStatistics = JsonObject()
            jsonStatistics.addProperty("jCnt", src.getTotalCount())
            jsonStatistics.addProperty("jOnt", src.getOnTimeCount())
            jsonStatistics.addProperty("jCncl", src.getCancelledCount())
            jsonStatistics.addProperty("pOnt", src.getOnTimePercentage())
            jsonStatistics.addProperty("himText", src.getHimIconText())
            // Both icons go through getGson() to IconSerializer rather than through the context,
            // and a null icon becomes JSON null.
            jsonStatistics.add("himIcon", getGson().toJsonTree(src.getHimIconStyle(), StyledProductIcon::class.java) ?: JsonNull.INSTANCE)
            jsonStatistics.addProperty("rtText", src.getRealtimeIconText())
            jsonStatistics.add("rtIcon", getGson().toJsonTree(src.getRealtimeIconStyle(), StyledProductIcon::class.java) ?: JsonNull.INSTANCE)
            return jsonStatistics
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            var sp = ConnectionSearchParams()

            val json = jsonElement.asJsonObject
            sp.earliestTime = json.getAsJsonPrimitive("jCnt").asInt
            sp.latestTime = json.getAsJsonPrimitive("jOnt").asInt
            sp.minChanges = json.getAsJsonPrimitive("jCncl").asInt
            sp.maxChanges = json.getAsJsonPrimitive("pOnt").asInt
            sp.himText = AppHelpers.getStringOrNull(json, "himText")
            sp.fromLocation = AppHelpers.getObjectValue(json, "himIcon")
            sp.realtimeText = AppHelpers.getStringOrNull(json, "rtText")
            sp.toLocation = AppHelpers.getObjectValue(json, "rtIcon")

            return sp
        }
    }

    /**
     * Writes a StyledProductIcon's resources, colours, z-index and texts under short keys, and
     * rebuilds the icon from the same keys.
     */
    class IconSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is StyledProductIcon) {
                throw IllegalArgumentException("Error while serializing Icon.")
            }
            val jo = JsonObject()
            jo.addProperty("res", src.iconResource)
            jo.addProperty("bres", src.backgroundResource)
            jo.addProperty("fg", src.foregroundColor)
            jo.addProperty("bg", src.backgroundColor)
            jo.addProperty("brd", src.borderColor)
            jo.addProperty("z", src.zIndex)
            jo.addProperty("sn", src.shortText)
            jo.addProperty("ln", src.longText)
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            val jo = jsonElement.asJsonObject
            // Strings are read with getStringOrNull and the four ints with getIntOr, with 0 as the
            // fallback. The argument order must match the StyledProductIcon constructor: res and
            // bres, then fg, bg, brd and z, then sn and ln.
            return StyledProductIcon(
                AppHelpers.getStringOrNull(jo, "res"),
                AppHelpers.getStringOrNull(jo, "bres"),
                AppHelpers.getIntOr(jo, "fg", 0),
                AppHelpers.getIntOr(jo, "bg", 0),
                AppHelpers.getIntOr(jo, "brd", 0),
                AppHelpers.getIntOr(jo, "z", 0),
                AppHelpers.getStringOrNull(jo, "sn"),
                AppHelpers.getStringOrNull(jo, "ln")
            )
        }
    }

    /**
     * Writes a DrawStyle as its colours, z-index, line-style name, start and end icons and an
     * optional fallback flag. Reading always builds a ProductDrawStyle from them.
     */
    class StyleSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            // The adapter is registered for DrawStyle but handles only ProductDrawStyle, so any
            // other DrawStyle implementation throws here.
            if (src !is ProductDrawStyle) {
                throw IllegalArgumentException("Error while serializing Icon.")
            }
            val jo = JsonObject()
            jo.addProperty("fg", src.getForegroundColor())
            jo.addProperty("bg", src.getBackgroundColor())
            jo.addProperty("brd", src.getBorderColor())
            jo.addProperty("z", src.getZIndex())
            // The line style is stored by its enum name, so deserialize can restore it with
            // valueOf.
            jo.addProperty("lsty", src.getLineStyle().name)
            // Start and end icons go through getGson() to IconSerializer, and a null icon becomes
            // JSON null.
            jo.add(
                "sico",
                getGson()
                    .toJsonTree(src.getStartIcon(), StyledProductIcon::class.java)
                    ?: JsonNull.INSTANCE
            )
            jo.add(
                "eico",
                getGson()
                    .toJsonTree(src.getEndIcon(), StyledProductIcon::class.java)
                    ?: JsonNull.INSTANCE
            )
            // fallback is written only when true, so a false flag leaves the key out entirely.
            if (src.isFallback()) {
                jo.addProperty("fallback", true)
            }
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            // Reading always produces a ProductDrawStyle.
            val style = ProductDrawStyle()
            val jo = jsonElement.asJsonObject
            style.foregroundColor = AppHelpers.getIntOr(jo, "fg", 0)
            style.backgroundColor = AppHelpers.getIntOr(jo, "bg", 0)
            style.borderColor = AppHelpers.getIntOr(jo, "brd", 0)
            style.zIndex = AppHelpers.getIntOr(jo, "z", 0)
            // An absent lsty leaves the line style as ProductDrawStyle sets it. A name that matches
            // no constant throws.
            AppHelpers.getStringOrNull(jo, "lsty")
                ?.let { name -> style.setLineStyle(TalnolorDataTypes.LineStyle.valueOf(name)) }
            style.startIcon = AppHelpers.getObjectValue(jo, "sico")
            style.endIcon = AppHelpers.getObjectValue(jo, "eico")
            // The fallback flag is read from the key that serialize writes only when the flag is
            // set.
            style.setFallback(AppHelpers.isTrue(jo, "fallback"))
            return style
        }
    }

    /**
     * Writes a Named object's key under url and its name under name. Reading yields an
     * OperatorImpl.
     */
    class OperatorSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is Named) {
                throw IllegalArgumentException("Error while serializing Operator.")
            }
            val jo = JsonObject()
            jo.addProperty("url", src.getKey())
            jo.addProperty("name", src.name)
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any? {
            // an operator may also be stored as a plain name string
            if (jsonElement is JsonObject) {
                val jo = jsonElement
                // The constructor takes the name first and the url second, the reverse of the
                // order in which serialize writes them.
                return OperatorImpl(AppHelpers.getStringOrNull(jo, "name"), AppHelpers.getStringOrNull(jo, "url"))
            } else if (jsonElement is JsonPrimitive) {
                // A plain string is taken as the name, with no url.
                return OperatorImpl(jsonElement.asString, null)
            }
            // Any other element, such as an array, gives null instead of an error.
            return null
        }
    }

    /**
     * Writes a Message with only the fields that are set, and reads it back through
     * Message.MessageBuilder.
     */
    class MessageSerializer : JsonSerializer<Any?>, JsonDeserializer<Any?> {
        override fun serialize(src: Any?, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
            if (src !is Message) {
                throw IllegalArgumentException("Error while serializing Message.")
            }
            val message = src
            // A volatile message returns no element, so none of its fields are written and it does
            // not come back on reading.
            if (message.isVolatile) {
                return null
            }
            val jo = JsonObject()
            // type holds the icon name. head, lead, text, id and reference are written only when
            // non-null.
            jo.addProperty("type", message.iconName)
            if (message.head != null) {
                jo.addProperty("head", message.head)
            }
            if (message.lead != null) {
                jo.addProperty("lead", message.lead)
            }
            if (message.text != null) {
                jo.addProperty("text", message.text)
            }
            if (message.id != null) {
                jo.addProperty("id", message.id)
            }
            if (message.referenceName != null) {
                jo.addProperty("reference", message.referenceName)
            }
            jo.addProperty("prio", message.priority)
            // URLs and their texts go into two parallel arrays of equal length, so index j in url
            // matches index j in urlTxt. Both arrays are left out when there are no URLs.
            if (message.getUrlCount() > 0) {
                val urls = JsonArray()
                for (j in 0 until message.getUrlCount()) {
                    urls.add(JsonPrimitive(message.getUrl(j)))
                }
                jo.add("url", urls)

                val urlTexts = JsonArray()
                for (j in 0 until message.getUrlCount()) {
                    urlTexts.add(JsonPrimitive(message.getUrlText(j)))
                }
                jo.add("urlTxt", urlTexts)
            }
            jo.addProperty("global", message.isGlobal)
            jo.addProperty("color", message.color)
            // Tags are serialized through the context using the set's runtime type, and the key is
            // left out when the set is empty.
            if (!message.tags.isEmpty()) {
                val set = message.tags
                var jtree = jsonSerializationContext.serialize(set)
                if (jtree == null) jtree = JsonNull.INSTANCE
                jo.add("tags", jtree)
            }
            if (message.externalContent != null) {
                // External content is embedded as a JSON string produced by kotlinx.serialization,
                // not as a nested object.
                jo.addProperty("extContent", extContentToString(message.externalContent))
            }
            return jo
        }

        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Any {
            val jo = jsonElement.asJsonObject
            val mb = Message.MessageBuilder()
            // Each optional text field is set on the builder only when its key is present.
            if (jo.getAsJsonPrimitive("type") != null) mb.setIconName(jo.getAsJsonPrimitive("type").asString)
            if (jo.getAsJsonPrimitive("head") != null) mb.setHead(jo.getAsJsonPrimitive("head").asString)
            if (jo.getAsJsonPrimitive("lead") != null) mb.setLead(jo.getAsJsonPrimitive("lead").asString)
            if (jo.getAsJsonPrimitive("text") != null) mb.setText(jo.getAsJsonPrimitive("text").asString)
            if (jo.getAsJsonPrimitive("id") != null) mb.setId(jo.getAsJsonPrimitive("id").asString)
            if (jo.getAsJsonPrimitive("reference") != null) mb.setReferenceName(jo.getAsJsonPrimitive("reference").asString)
            // serialize always writes prio, global and color, and they are required here. A
            // missing one makes the read throw.
            mb.setPriority(jo.getAsJsonPrimitive("prio").asInt)
            val urls = jo.getAsJsonArray("url")
            // urlTxt is read only when url is present, which matches serialize: it writes both
            // arrays or neither.
            if (urls != null) {
                val urlList = ArrayList<String>()
                for (j in 0 until jo.getAsJsonArray("url").size()) {
                    val urlStr: String = jo.getAsJsonArray("url").get(j).asString
                    urlList.add(urlStr)
                }
                val urlTexts = ArrayList<String>()
                for (j in 0 until jo.getAsJsonArray("urlTxt").size()) {
                    val urlStr: String = jo.getAsJsonArray("urlTxt").get(j).asString
                    urlTexts.add(urlStr)
                }
                mb.setUrls(urlList, urlTexts)
            }
            mb.setGlobal(jo.getAsJsonPrimitive("global").asBoolean)
            mb.setColor(jo.getAsJsonPrimitive("color").asInt)
            val tags = jo.getAsJsonArray("tags")
            if (tags != null) {
                // Each tag must be a string primitive, because asString fails on objects and
                // arrays.
                for (j in 0 until tags.size()) {
                    val tagVal: String = tags.get(j).asString
                    mb.addTag(tagVal)
                }
            }
            if (jo.getAsJsonPrimitive("extContent") != null) {
                // parseExtContent decodes the string, and an empty string gives null external
                // content.
                mb.setExternalContent(parseExtContent(jo.getAsJsonPrimitive("extContent").asString))
            }
            return mb.build()
        }
    }

    /**
     * Holds the shared entry points for parsing and writing, together with the cached Gson they
     * all use.
     */
    companion object {
        // Lazily created Gson instance with all adapters registered
        @JvmField
        var gson: Gson? = null

        /**
         * Parses connection JSON text and wraps the result in JsonConnection. The top level must
         * be an object, otherwise asJsonObject throws.
         */
        @JvmStatic
        fun parseConnection(json: String): Connection {
            val helper = JsonParser()
            val jsonConnection = helper.parse(json).asJsonObject
            return JsonConnection(jsonConnection)
        }

        /**
         * Null or empty text gives null. Anything else goes to the default kotlinx Json decoder,
         * which throws on malformed input and, with its default settings, on unknown keys.
         */
        @JvmStatic
        fun parseExtContent(json: String?): ExternalContentObject? {
            return if (json != null && json.isNotEmpty()) {
                JsonFormat.decodeFromString(ExternalContentObject.serializer(), json)
            } else {
                null
            }
        }

        /**
         * Parses journey JSON text and wraps the object in JsonJourney. A top level that is not an
         * object throws.
         */
        @JvmStatic
        fun parseJourney(json: String): Journey {
            val helper = JsonParser()
            val jsonJourney = helper.parse(json)
            return JsonJourney(jsonJourney.asJsonObject)
        }

        /**
         * Works the same way as parseJourney, but wraps the parsed object in JsonStop.
         */
        @JvmStatic
        fun parseStop(json: String): Stop {
            val helper = JsonParser()
            val jsonStop = helper.parse(json)
            return JsonStop(jsonStop.asJsonObject)
        }

        /**
         * Builds the Gson on first use and stores it in gson, so later calls return that same
         * instance. Setting gson to null makes the next call build a new one.
         */
        @JvmStatic
        fun getGson(): Gson {
            val cachedGson = gson
            if (cachedGson != null) return cachedGson

            val gb = GsonBuilder()
            // registerTypeAdapter matches only the exact type it is given. That is why callers
            // pass the interface type, such as Journey::class.java, to toJsonTree or
            // context.serialize: serializing by the implementing class alone would not reach these
            // adapters.
            gb.registerTypeAdapter(TalnolorDateTime::class.java, JsonSerializers.CalendarSerializer())
            gb.registerTypeAdapter(ServiceDays::class.java, JsonSerializers.OperationDaysSerializer())
            gb.registerTypeAdapter(OperationInfo::class.java, JsonSerializers.RestrictionSerializer())
            gb.registerTypeAdapter(JourneyHandle::class.java, JsonSerializers.JourneyHandleSerializer())
            gb.registerTypeAdapter(Location::class.java, JsonSerializers.LocationSerializer2())
            gb.registerTypeAdapter(Message::class.java, JsonSerializers.MessageSerializer())
            gb.registerTypeAdapter(JourneyAttribute::class.java, JsonSerializers.AttributeSerializer())
            gb.registerTypeAdapter(Journey::class.java, JsonSerializers.JourneySerializer())
            gb.registerTypeAdapter(Frequency::class.java, JsonSerializers.FrequencySerializer())
            gb.registerTypeAdapter(ProductStatus::class.java, JsonSerializers.ProductStatisticsSerializer())
            gb.registerTypeAdapter(StyledProductIcon::class.java, JsonSerializers.IconSerializer())
            gb.registerTypeAdapter(DrawStyle::class.java, JsonSerializers.StyleSerializer())
            gb.registerTypeAdapter(Named::class.java, JsonSerializers.OperatorSerializer())

            // Adapters for journey properties and journey property lists of each supported item type

            val t0: Type = object : TypeToken<JourneyProperty<String?>?>() {}.getType()
            // t0 is the exact JourneyProperty<String?> type. It is both this property adapter's
            // key and the element type given to the list adapter below, so string property lists
            // pass each element on to this adapter.
            gb.registerTypeAdapter(t0, JsonSerializers.JourneyPropertySerializer(String::class.java))
            gb.registerTypeAdapter(
                object : TypeToken<JourneyPropertyList<String?>?>() {}.getType(),
                JsonSerializers.JourneyPropertyListSerializer(t0)
            )

            // operation days
            val t1: Type = object : TypeToken<JourneyProperty<ServiceDays?>?>() {}.getType()
            // The same pairing for ServiceDays items, whose values go on to
            // OperationDaysSerializer.
            gb.registerTypeAdapter(t1, JsonSerializers.JourneyPropertySerializer(ServiceDays::class.java))
            gb.registerTypeAdapter(
                object : TypeToken<JourneyPropertyList<ServiceDays?>?>() {}.getType(),
                JsonSerializers.JourneyPropertyListSerializer(t1)
            )

            // attributes
            val t2: Type = object : TypeToken<JourneyProperty<JourneyAttribute?>?>() {}.getType()
            // The same pairing for JourneyAttribute items, which go on to AttributeSerializer and
            // come back as JourneyRemark objects.
            gb.registerTypeAdapter(t2, JsonSerializers.JourneyPropertySerializer(JourneyAttribute::class.java))
            gb.registerTypeAdapter(
                object : TypeToken<JourneyPropertyList<JourneyAttribute?>?>() {}.getType(),
                JsonSerializers.JourneyPropertyListSerializer(t2)
            )

            // The built Gson is stored before it is returned, so the next call skips the builder.
            val g = gb.create()
            gson = g
            return g
        }

        /**
         * Builds a connection's JSON text by hand from its stops, date, figures, states, tariff,
         * sections and messages. Null input gives null.
         */
        @JvmStatic
        fun connectionToJson(connection: Connection?): String? {
            if (connection == null) return null

            val gson = getGson()

            val oConn = JsonObject()

            // Both stops are written by JsonStop, not by Gson adapters.
            val depSt = JsonStop(connection.getDepartureStop()).json
            oConn.add("depSt", depSt ?: JsonNull.INSTANCE)
            val arrSt = JsonStop(connection.getArrivalStop()).json
            oConn.add("arrSt", arrSt ?: JsonNull.INSTANCE)
            // The date and opDays go through CalendarSerializer and OperationDaysSerializer,
            // because their types are given explicitly.
            oConn.add("depDate", if (gson == null) null else gson.toJsonTree(connection.getDate(), TalnolorDateTime::class.java) ?: JsonNull.INSTANCE)
            oConn.addProperty("dur", connection.getDuration())
            oConn.addProperty("useableTime", connection.getUseableTime())
            oConn.addProperty("dist", connection.getDistance())
            oConn.addProperty("trCnt", connection.getTrainChangeCount())
            oConn.add("opDays", if (gson == null) null else gson.toJsonTree(connection.getOperationDays(), ServiceDays::class.java) ?: JsonNull.INSTANCE)
            // ecoValue is always written, while ecoRating and id are written only when non-null.
            oConn.addProperty("ecoValue", connection.getEcoInfo().value)
            if (connection.getEcoInfo().rating != null) {
                oConn.addProperty("ecoRating", connection.getEcoInfo().rating)
            }

            if (connection.getId() != null) oConn.addProperty("id", connection.getId())
            // getGson registers no adapter for gisType, problemState, altState, chgRating, error
            // or reservationState, so Gson's default conversion for their types applies.
            oConn.add("gisType", if (gson == null) null else gson.toJsonTree(connection.getGisType(), TalnolorDataTypes.ConnectionGisType::class.java) ?: JsonNull.INSTANCE)
            oConn.addProperty("impAttrAvail", connection.hasImpactAttributeAvailable)
            AppHelpers.putString(oConn, "recKey", connection.getReconstructionKey())
            oConn.addProperty("badElIdx", connection.getBadElementIndex())
            oConn.add("problemState", if (gson == null) null else gson.toJsonTree(connection.problemState, TalnolorDataTypes.ProblemState::class.java) ?: JsonNull.INSTANCE)
            oConn.add("altState", if (gson == null) null else gson.toJsonTree(connection.getAlternatives(), TalnolorDataTypes.Alternatives::class.java) ?: JsonNull.INSTANCE)
            oConn.add("chgRating", if (gson == null) null else gson.toJsonTree(connection.getChangeRating(), TalnolorDataTypes.ChangeRating::class.java) ?: JsonNull.INSTANCE)

            oConn.addProperty("hint", connection.getHint())
            oConn.addProperty("sotAllowed", connection.isSotAllowed())

            AppHelpers.putString(oConn, "checksum", connection.getChecksum())
            AppHelpers.putString(oConn, "checksumAnyDay", connection.getChecksumAnyDay())

            oConn.add("error", if (gson == null) null else gson.toJsonTree(connection.errorType, TalnolorDataTypes.ConnectionErrorType::class.java) ?: JsonNull.INSTANCE)
            oConn.add("reservationState", if (gson == null) null else gson.toJsonTree(connection.getReservationState(), TalnolorDataTypes.ReservationState::class.java) ?: JsonNull.INSTANCE)
            val tariff = connection.getTariff()
            if (tariff != null) {
                // The tariff is encoded with kotlinx.serialization and stored as a string inside
                // the object, so a reader must decode that string a second time.
                oConn.addProperty("tariffData", JsonFormat.encodeToString(TariffData.serializer(), tariff))
            }

            val cs = JsonArray()
            // The sections array keeps the connection's section order, starting at index 0.
            oConn.add("cs", cs)
            // Each section must be a JourneyConSection or an FootwalkSection. Any other subtype throws, and no
            // JSON is returned for the whole connection.
            for (i in 0 until connection.getSectionCount()) {
                val coSec = connection.getSection(i)
                val jsonCoSec: ConSectionJson
                if (coSec is JourneyConSection) {
                    // Journey sections and foot-walk sections each get their own JSON wrapper, and
                    // the loop adds that wrapper's json to the array.
                    jsonCoSec = JsonJourneyConSection(coSec)
                } else if (coSec is FootwalkSection) {
                    jsonCoSec = IvConSection(coSec)
                } else {
                    throw IllegalStateException("Unknown ConSection subtype")
                }
                cs.add(jsonCoSec.json)
            }

            val msg = JsonArray()
            oConn.add("msg", msg)
            for (i in 0 until connection.getMessageCount()) {
                // Each message is written under the Message type, so MessageSerializer handles it.
                msg.add(if (gson == null) null else gson.toJsonTree(connection.getMessage(i), Message::class.java))
            }

            // toString gives the JSON text of the whole tree built above.
            return oConn.toString()
        }

        /**
         * Returns the kotlinx JSON text of the content, or an empty string for null.
         * parseExtContent maps that empty string back to null, so a null value survives a write
         * and read.
         */
        @JvmStatic
        fun extContentToString(content: ExternalContentObject?): String {
            var jo = ""
            if (content != null) {
                val jstr = JsonFormat.encodeToString(ExternalContentObject.serializer(), content)
                if (jstr != null) {
                    jo = jstr
                }
            }
            return jo
        }

        /**
         * Builds a journey's JSON text with the same keys as JourneySerializer, for parseJourney
         * to read back.
         */
        @JvmStatic
        fun journeyToJson(journey: Journey): String {
            val gson = getGson()
            val jsonJourney = JsonObject()

            // The same key set is written by JourneySerializer.serialize. Keep the two in step, because
            // both are read by JsonJourney.
            AppHelpers.putString(jsonJourney, "name", journey.getName())
            AppHelpers.putString(jsonJourney, "id", journey.getId())
            AppHelpers.putString(jsonJourney, "nameS", journey.getShortName())
            AppHelpers.putString(jsonJourney, "cat", journey.getCategory())
            AppHelpers.putString(jsonJourney, "nr", journey.getJourneyNumber())
            AppHelpers.putString(jsonJourney, "lineId", journey.getLineId())
            AppHelpers.putString(jsonJourney, "line", journey.getLineNumber())
            jsonJourney.addProperty("cls", journey.getProductClass())
            jsonJourney.add("style", gson.toJsonTree(journey.getIcon(), StyledProductIcon::class.java) ?: JsonNull.INSTANCE)
            AppHelpers.putString(jsonJourney, "admin", journey.getAdminCode())
            if (journey.getOperator() != null) {
                jsonJourney.add("op", gson.toJsonTree(journey.getOperator(), Named::class.java) ?: JsonNull.INSTANCE)
            }
            if (journey.getStatistics() != null) {
                jsonJourney.add("stats", gson.toJsonTree(journey.getStatistics(), ProductStatus::class.java) ?: JsonNull.INSTANCE)
            }
            AppHelpers.putString(jsonJourney, "lineRC", journey.getLineNumberFromContext())
            jsonJourney.add("problemState", (gson.toJsonTree(journey.problemState, TalnolorDataTypes.ProblemState::class.java) ?: JsonNull.INSTANCE))

            AppHelpers.putString(jsonJourney, "org", journey.getOrigin())
            AppHelpers.putString(jsonJourney, "dest", journey.getDestination())
            jsonJourney.add("overviewStyle", gson.toJsonTree(journey.getOverviewStyle(), DrawStyle::class.java) ?: JsonNull.INSTANCE)
            jsonJourney.add("detailStyle", gson.toJsonTree(journey.getDetailStyle(), DrawStyle::class.java) ?: JsonNull.INSTANCE)
            if (journey.getHandle() != null) {
                jsonJourney.add("handle", gson.toJsonTree(journey.getHandle(), JourneyHandle::class.java) ?: JsonNull.INSTANCE)
            }
            if (journey.getFrequency() != null) {
                jsonJourney.add("freq", gson.toJsonTree(journey.getFrequency(), Frequency::class.java) ?: JsonNull.INSTANCE)
            }

            if (journey.getAllStops() != null) {
                jsonJourney.add("allstops", JourneyWrapper(journey.getAllStops()).tree ?: JsonNull.INSTANCE)
            }

            return jsonJourney.toString()
        }

        /**
         * The text comes from JsonStop's own toString. parseStop is the matching reader, and it
         * wraps parsed text in JsonStop again.
         */
        @JvmStatic
        fun stopToJson(stop: Stop): String {
            return JsonStop(stop).toString()
        }
    }
}
