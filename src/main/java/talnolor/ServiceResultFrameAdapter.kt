/*
 * Gson deserializer for a service result frame. It copies meth, id, err and the error texts
 * directly, then picks the result class from the method and reads res as that class. The
 * companion's resultClassOf builds a class name from the method and loads it by reflection, so a
 * method without such a class leaves res null instead of failing.
 */
package talnolor

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceResult
import de.talnolor.hci.model.HCIServiceResultFrame
import java.lang.reflect.Type

/**
 * Reads a service result frame: the result data "res" is read as the result class of the frame's
 * method, e.g. LOC_MATCH as HCIServiceResult_LocMatch. A method without a result class leaves res
 * null.
 */
class ServiceResultFrameAdapter : JsonDeserializer<HCIServiceResultFrame> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): HCIServiceResultFrame? {
        // A JSON null gives a null frame; any other non-object throws.
        if (json.isJsonNull) return null
        if (!json.isJsonObject) throw JsonParseException("service result frame is no object")
        val jsonObject = json.asJsonObject
        val frame = HCIServiceResultFrame()
        // meth is read before res because the result class depends on it.
        frame.meth = context.deserialize<HCIServiceMethod>(jsonObject.get("meth"), HCIServiceMethod::class.java)
        frame.id = jsonObject.get("id")?.takeUnless { it.isJsonNull }?.asString
        frame.err = context.deserialize<HCIServiceError>(jsonObject.get("err"), HCIServiceError::class.java)
        frame.errTxt = jsonObject.get("errTxt")?.takeUnless { it.isJsonNull }?.asString
        frame.errTxtOut = jsonObject.get("errTxtOut")?.takeUnless { it.isJsonNull }?.asString
        val res = jsonObject.get("res")
        val resultClass = frame.meth?.let { resultClassOf(it) }
        // res is read only when it is present, is not JSON null and has a class; otherwise
        // frame.res keeps its default.
        if (res != null && !res.isJsonNull && resultClass != null) {
            frame.res = context.deserialize<HCIServiceResult>(res, resultClass)
        }
        return frame
    }

    companion object {
        /** HCIServiceResult_ plus the method in camel case: GEO_FEATURE_GEO_POS gives ..._GeoFeatureGeoPos. */
        @JvmStatic
        fun resultClassOf(method: HCIServiceMethod): Class<out HCIServiceResult>? {
            // Each underscore-separated part is lowercased and its first letter capitalized:
            // LOC_MATCH becomes LocMatch.
            val name = method.name.split('_').joinToString("") { part ->
                part.lowercase().replaceFirstChar { it.uppercaseChar() }
            }
            return try {
                Class.forName("de.talnolor.hci.model.HCIServiceResult_$name").asSubclass(HCIServiceResult::class.java)
            } catch (e: ClassNotFoundException) {
                null
            }
        }
    }
}
