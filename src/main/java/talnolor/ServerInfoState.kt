package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.MapConfigs
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * What the server info request told the app, kept for the app's run: [ServerInfoParser] writes it,
 * the parts of the app that depend on the server's settings read it.
 */
object ServerInfoState {

    /** The server's general settings, by key. */
    val attributes: MutableMap<String, String> = ConcurrentHashMap()

    /** Region names by their external id. */
    val regions: MutableMap<String, String> = ConcurrentHashMap()

    /** The groups of the connection search, null until the server sent them. */
    @Volatile
    var connectionGroupConfigs: ConnectionGroupConfigurations? = null

    /** The event categories. */
    val eventGroupConfig = MutableLiveData<EventGroupConfiguration?>()

    /** The content style templates. */
    val templateState = MutableStateFlow<TemplateCache?>(null)

    /** The map configurations read from map_config.json, once loaded. */
    @Volatile
    var mapConfigs: MapConfigs? = null

    /** True once map_config.json was read, also when it gave nothing. */
    @Volatile
    var mapConfigsLoaded = false
}
