package talnolor

import android.content.Context
import org.json.JSONObject

/**
 * A station group of the network map list (an entry of its "groups" array), read from its JSON
 * text like [NetworkMap]. [NetworkMapManager] keys the groups by their name, else by [id].
 */
class StationData(context: Context, data: String) {
    val json: JSONObject = JSONObject(data)

    val id: String
        get() = json.optString("id")
}
