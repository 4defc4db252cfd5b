/*
 * Holds the network maps and their station groups for the whole process in two LiveData holders
 * and fills them from JSON. loadNetworkMaps first uses local data: the bundled asset when nothing
 * is stored, else the stored JSON_DATA, else it folds numbered legacy preference entries into
 * JSON_DATA. Unless offline-only, it then fetches the index from the configured server. Parsed
 * JSON goes through applyJson, which posts fresh plans and groups; getPlans reads the posted plans
 * and narrows them with filterPlans.
 */
package talnolor

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.utils.StreamUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Collections
import java.util.LinkedList

class NetworkMapManager(val context: Context) {
    /**
     * Holds the last server JSON under JSON_DATA, the last error message under ERROR, and the
     * legacy MEDIA_LINE_NETWORK_DOC and GROUP entries.
     */
    val prefs = PreferencesStorage.openPlainStorage("NETWORKMAPLIST")

    val plans: MutableLiveData<List<NetworkMap>> = MutableLiveData()
    val groups: MutableLiveData<Map<String?, StationData>> = MutableLiveData()

    /**
     * postValue delivers later on the main thread, so value can still be null right after
     * construction; getPlans allows for that.
     */
    init {
        plans.postValue(Collections.emptyList())
        groups.postValue(Collections.emptyMap())
    }

    /**
     * A plan is kept only if it passes both filters. A non-null product must be among the plan's
     * products, and a non-null serie must equal the plan's group, where an empty group counts as
     * null. For example, serie "A" drops a plan whose group is "". Null for both returns every
     * plan in order.
     */
    fun filterPlans(plans: List<NetworkMap>, serie: String?, product: String?): List<NetworkMap> {
        val filtered = mutableListOf<NetworkMap>()
        for (map in plans) {
            var included = true
            if (product != null) {
                included = map.products.contains(product)
            }
            if (serie != null) {
                val netGroup = if ("" != map.json.optString("group")) map.json.optString("group") else null
                if (serie != netGroup) {
                    continue
                }
            }
            if (included) {
                filtered.add(map)
            }
        }
        return filtered
    }

    /**
     * Builds new lists on each call, so it replaces earlier content rather than merging. A null
     * json or a parse failure is swallowed, and whatever was collected before it is still posted,
     * so null input posts an empty list and map.
     */
    fun applyJson(json: JSONObject?) {
        val plans = LinkedList<NetworkMap>()
        val groups = mutableMapOf<String?, StationData>()
        try {
            val products = mutableSetOf<String>()

            json!!.optJSONArray("plans")?.let { pList ->
                for (i in 0 until pList.length()) {
                    val planJson = pList.getJSONObject(i)
                    val map = NetworkMap(context, planJson.toString())
                    if (map.isAvailable() && map.isDownloaded()) {

                        map.ensureLoaded()
                    }
                    if (planJson.has("hash")) {
                        planJson.put("currenthash", planJson.optString("hash"))
                    }
                    plans.add(map)
                    products.addAll(map.products)
                }
            }

            json.optJSONArray("groups")?.let { gList ->
                for (i in 0 until gList.length()) {
                    val gdata = if (gList.optJSONObject(i) == null) gList.optString(i) else gList.optJSONObject(i).toString()
                    val sdata = StationData(context, gdata)
                    // Groups are keyed by name, or by the StationData id when the name is missing
                    // or empty; a later group with the same key replaces the earlier one.
                    var name = sdata.json.optString("name")
                    if ("" == name) {
                        name = sdata.id
                    }
                    groups[name] = sdata
                }
            }

        } catch (e: Exception) {
        }
        this.groups.postValue(groups)
        this.plans.postValue(plans)
    }


    companion object {

        var instance: NetworkMapManager? = null

        init {
            HashSet<String>()
        }

        @JvmStatic
        fun getInstance(context: Context): NetworkMapManager {
            if (instance == null) instance = NetworkMapManager(context.applicationContext)
            return instance!!
        }

        @JvmStatic
        fun getPlans(context: Context, serie: String?, product: String?): List<NetworkMap> {
            val manager = getInstance(context)
            val plans = manager.plans.value
            return if (plans != null) manager.filterPlans(plans, serie, product) else Collections.emptyList()
        }

        @JvmStatic
        fun loadNetworkMaps(context: Context, onLoadDataListener: LoadDataCallback?) {
            // An empty or missing server URL setting turns off the whole load, including the local
            // fallbacks below.
            if (TalnolorAppConfig.instance.settings.getString("NETWORKMAP_SERVER_URL", "").isEmpty()) {
                return
            }
            val manager = getInstance(context)

            val plans = manager.plans.value
            // The ERROR key is not counted, so a store that holds only an error message still
            // counts as empty and the bundled asset is used.
            val prefsSize = manager.prefs.size() - (if (manager.prefs.contains("ERROR")) 1 else 0)

            // Used only when nothing is stored and no plans are held: the asset is read line by
            // line into one string and applied. Read or parse failures are ignored, and the reader
            // is closed in finally.
            if (prefsSize == 0 && (plans == null || plans.isEmpty())) {
                val mgr = manager.context.assets

                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(InputStreamReader(mgr.open("tiles/networkmaps.json")))

                    // do reading, usually loop until end of file reading
                    val builder = StringBuilder()
                    var mLine: String?
                    while (reader.readLine().also { mLine = it } != null) {
                        builder.append(mLine)
                    }
                    val json = JSONObject(builder.toString())
                    manager.applyJson(json)

                } catch (e: Exception) {
                } finally {
                    StreamUtils.closeStream(reader)
                }


            } else if (manager.prefs.contains("JSON_DATA") && (plans == null || plans.isEmpty())) {
                try {
                    val json = JSONObject(manager.prefs["JSON_DATA"])
                    manager.applyJson(json)
                } catch (e: Exception) {
                }
            } else if (manager.prefs.contains("MEDIA_LINE_NETWORK_DOC1")) {
                val json = JSONObject()
                var idx = 1;
                val plans = JSONArray();
                var storedJson: String? = null;
                while (manager.prefs[StringBuilder("MEDIA_LINE_NETWORK_DOC").append(idx++).toString()]?.also { storedJson = it } != null) {
                    var plan: JSONObject? = null;
                    try {
                        plan = JSONObject(storedJson);
                    } catch (e: JSONException) {
                    }
                    if (plan != null) {
                        plans.put(plan);
                        // idx++ runs while the key is built, so idx is one ahead at this point,
                        // and the key just read is idx - 1.
                        manager.prefs.remove(StringBuilder("MEDIA_LINE_NETWORK_DOC").append(idx - 1).toString());
                    }
                }
                val groups = JSONArray();
                idx = 1;
                while (manager.prefs[StringBuilder("MEDIA_LINE_NETWORK_GROUP").append(idx++).toString()]?.also { storedJson = it } != null) {
                    var group: JSONObject? = null;
                    try {
                        group = JSONObject(storedJson);
                    } catch (e: JSONException) {
                    }
                    if (group != null) {
                        groups.put(group);
                        manager.prefs.remove(StringBuilder("MEDIA_LINE_NETWORK_GROUP").append(idx - 1).toString());
                    }
                }
                try {
                    json.putOpt("plans", plans);
                    json.putOpt("groups", groups);
                    manager.prefs.put("JSON_DATA", json.toString());
                } catch (e: Exception) {
                }
            }


            // In offline-only mode the listener hears completion at once and no request is made.
            if (TalnolorAppConfig.instance.getBoolean("OFFLINE_ONLY", false)) {
                onLoadDataListener?.onLoadingComplete()
            } else if (TalnolorAppConfig.instance.settings.properties.containsKey("NETWORKMAP_SERVER_URL")) {
                val serverUrl = TalnolorAppConfig.instance.settings.getString("NETWORKMAP_SERVER_URL", null)
                var url: String? = null
                if (serverUrl != null) {
                    url = UrlBuilder.resolveUrl(manager.context, serverUrl)
                }

                try {
                    // A GET that skips the cache. A null resolved URL fails at url!! and takes the
                    // error path below.
                    val request = HttpRequest(HttpMethod.GET, url!!)
                    request.useCache = false
                    val reader = ResponseBodyReader(manager, onLoadDataListener)
                    val text = request.execute(manager.context) { code, message, body -> reader.invoke(code, message, body) } as String?
                    if (text != null) {

                        val json = JSONObject(text)

                        manager.applyJson(json)
                        onLoadDataListener?.onLoadingComplete()

                        manager.prefs.put("JSON_DATA", text)

                        manager.prefs.remove("ERROR");
                    }
                } catch (e: Exception) {
                    // Any failure, including text that JSONObject cannot parse, is stored under
                    // ERROR, reported as RESULT_INVALID and logged; the plans already held stay as
                    // they were.
                    manager.prefs.put("ERROR", e.message)
                    onLoadDataListener?.onLoadingError(LoadError(LoadError.RequestErrorCode.RESULT_INVALID, e.message))
                    Log.i("NetworkMapManager", StringBuilder("Error loading network map index: ").append(e.toString()).toString())
                }
            }
        }
    }
}
