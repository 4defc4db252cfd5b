package talnolor

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import de.talnolor.maps.data.MapConfiguration

/**
 * Small shared helpers: live data values, map copies, object ids and scoped view models.
 */
object MapUtils {

    /** Sets [value] on [liveData] (on the main thread). */
    @JvmStatic
    fun <T> setValue(liveData: MutableLiveData<T>, value: T) {
        liveData.value = value
    }

    /** A read-only copy of [map], in its order. */
    @JvmStatic
    fun <K, V> copy(map: Map<K, V>): Map<K, V> = LinkedHashMap(map)

    /** The identity hash of [obj] in hex, an id unique among live objects. */
    @JvmStatic
    fun identityHashHex(obj: Any?): String = Integer.toHexString(System.identityHashCode(obj))

    /**
     * The stored settings [name] of the map [configuration] (e.g. "mobilitymapsettings"): each map
     * configuration keeps its own store.
     */
    @JvmStatic
    fun getSettingsStorage(configuration: MapConfiguration, name: String): MapSettings =
        MapSettings(PreferencesStorage.openPlainStorage("map_" + configuration.name + "_" + name))

    /** View models of the scope [scope] of [activity], shared by the fragments given that scope. */
    @JvmStatic
    fun scopedViewModelFactory(activity: ComponentActivity, fragment: Fragment, scope: String): ViewModelProvider =
        ScopedViewModels.scopedProvider(activity, fragment, scope)
}
