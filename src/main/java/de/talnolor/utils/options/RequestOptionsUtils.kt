package de.talnolor.utils.options

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import talnolor.AbstractRequestParams
import talnolor.TalnolorAppConfig
import java.io.IOException
import java.io.InputStreamReader

/**
 * Request option helpers: the option UI definitions (raw JSON resources), their display names and
 * the configured options they set.
 */
object RequestOptionsUtils {

    /** Reads option UI definitions; an entry's "type" picks its class. */
    class UiDefinitionParser {
        @JvmField
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(OptionUiDefinition::class.java, OptionUiDefinition.Deserializer())
            .create()
    }

    @JvmField
    val parser = UiDefinitionParser()

    /**
     * The option UI group of the raw JSON resource [resId]; an empty group when it cannot be read.
     */
    @JvmStatic
    fun getUiDefinitions(context: Context?, resId: Int): OptionUiGroup {
        if (context == null) return OptionUiGroup()
        return try {
            InputStreamReader(context.resources.openRawResource(resId), Charsets.UTF_8).use { reader ->
                parser.gson.fromJson(reader, OptionUiGroup::class.java) ?: OptionUiGroup()
            }
        } catch (e: IOException) {
            Log.e("RequestOptions", "could not read option ui definitions", e)
            OptionUiGroup()
        } catch (e: JsonParseException) {
            Log.e("RequestOptions", "could not parse option ui definitions", e)
            OptionUiGroup()
        }
    }

    /**
     * The display name of [definition]: the string resource named by its nameId, else the nameId
     * itself; empty without one.
     */
    @JvmStatic
    fun getOptionName(context: Context, definition: OptionUiDefinition): String {
        val nameId = definition.nameId ?: return ""
        val resId = context.resources.getIdentifier(nameId, "string", context.packageName)
        return if (resId != 0) context.getString(resId) else nameId
    }

    /**
     * The configured connection request option [optionKey] when it is one with a list of values;
     * null without params, for an unknown key or another kind of option.
     */
    @JvmStatic
    fun getEnumOption(params: AbstractRequestParams?, optionKey: String?): EnumerableRequestOption<*>? {
        if (params == null || optionKey == null) return null
        return TalnolorAppConfig.instance2.getConnectionRequestOptions()?.get(optionKey) as? EnumerableRequestOption<*>
    }
}
