/*
 * Keeps which home screen modules are shown, in what order and state. They are stored in
 * SharedPreferences as one comma-separated string of "id|STATE" entries. The constructor first
 * moves the older two-key format into that string, then builds the configured module list from
 * AppSettings, applying a tablet blacklist and a default state. homeModulesFlow re-reads the
 * string when its key changes and appends configured modules that are missing from it. The list
 * and state flows are derived from that flow, and saveHomeModules writes the string it reads.
 */
package talnolor

import android.content.Context
import android.content.SharedPreferences
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.flow.sharedPreferencesFlow
import talnolor.HomeModule.HomeModuleState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/*
Handles the currently hidden/shown home screen modules
Configured modules missing from the saved module list are added automatically
 */
class HomeSettingsRepository(context: Context) {

    private val preferences: SharedPreferences
    private val homeModulesKey: String
    private val moduleListKey: String
    private val moduleStateListKey: String

    /**
     * Configured modules paired with their configured states. They serve as the result when
     * nothing is saved, and as the source of modules missing from saved data.
     */
    private val configuredHomeModules: Array<HomeModuleIntent>

    val homeModulesFlow: Flow<Collection<HomeModuleIntent>>
    val homeModulesListFlow: Flow<List<HomeModule>>
    val moduleStatesFlow: Flow<Collection<HomeModuleState>>

    init {
        val preferenceName = context.getString(R.string.haf_preference_home_screen)
        homeModulesKey = context.getString(R.string.haf_preference_home_screen_modules)
        moduleListKey = context.getString(R.string.haf_preference_home_screen_module_list)
        moduleStateListKey = context.getString(R.string.haf_preference_home_screen_module_state_list)
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        // Keys for obsolete data
        val oldListData = preferences.getString(moduleListKey, null)?.split(",")
        val oldList = oldListData?.let { HomeModuleFactory.createModules(context, it) }
        // Old state names are parsed by exact enum name, with no fallback here.
        val oldStateData: List<HomeModuleState>? =
            preferences.getString(moduleStateListKey, null)?.split(",")?.map { HomeModuleState.valueOf(it) }

        // Deal with migration of data from old key style format
        if (oldStateData != null && oldList != null) {
            // preferences and homeModulesKey are already assigned above, which saveHomeModules
            // needs even though init has not finished.
            saveHomeModules(oldList, oldStateData)

            // Remove obsolete data
            preferences.edit().remove(moduleListKey).remove(moduleStateListKey).apply()
        }

        val config = AppSettings.instance
        var moduleNames = config.getStringArray("HOME_MODULE", "")
        if (AppUtils.isTabletLayout) {
            // on tablets, some modules are not shown
            val tabletBlacklist = config.getStringArray("HOME_MODULE_TABLET_BLACKLIST", "")
            // Names listed in HOME_MODULE_TABLET_BLACKLIST are removed before modules are created.
            moduleNames = moduleNames.filter { moduleName -> !tabletBlacklist.contains(moduleName) }.toTypedArray()
        }
        val modulesConfig = HomeModuleFactory.createModules(context, moduleNames.toList())
        val moduleStateNames = config.getStringArray("HOME_MODULE_STATE", "")
        // An unknown default state name falls back to VISIBLE.
        val defaultState = try {
            HomeModuleState.valueOf(config.properties.getString("HOME_MODULE_DEFAULT_STATE", "VISIBLE"))
        } catch (e: IllegalArgumentException) {
            HomeModuleState.VISIBLE
        }
        // Modules without a valid configured state get the default state
        configuredHomeModules = Array(modulesConfig.size) { index ->
            val state = try {
                HomeModuleState.valueOf(moduleStateNames[index])
            } catch (e: IllegalArgumentException) {
                defaultState
            } catch (e: IndexOutOfBoundsException) {
                defaultState
            }
            HomeModuleIntent(modulesConfig[index], state)
        }

        // The flowOn means preference reading and parsing happen on the IO dispatcher, not on the
        // collector's thread.
        homeModulesFlow = homeModulesFlow(context)
            .flowOn(Dispatchers.IO)

        // Each derived flow collects homeModulesFlow separately and runs its own mapping on the
        // Default dispatcher.
        homeModulesListFlow = homeModulesFlow
            .map { it.map { intent -> intent.module } }.flowOn(Dispatchers.Default)

        moduleStatesFlow = homeModulesFlow
            .map { it.map { intent -> intent.state } }
            .flowOn(Dispatchers.Default)
    }

    private fun homeModulesFlow(context: Context): Flow<Collection<HomeModuleIntent>> {
        return preferences
            .sharedPreferencesFlow(homeModulesKey) {
                // Each entry is split at its last '|'. Entries with no '|', or whose id
                // createModules does not turn into a module, are dropped. For example,
                // "a|HIDDEN,b" keeps only a as HIDDEN. Configured modules whose id is absent are
                // then appended.
                return@sharedPreferencesFlow preferences.getString(homeModulesKey, null)
                    ?.split(",")
                    ?.asSequence()
                    ?.mapNotNull { moduleStateString ->
                        splitModuleStateString(moduleStateString)?.let { (moduleName, moduleState) ->
                            HomeModuleFactory.createModules(context, listOf(moduleName)).firstOrNull()
                                ?.let { module -> HomeModuleIntent(module, moduleState) }
                        }
                    }
                    ?.let { loadedModules ->
                        val newModules =
                            configuredHomeModules.filter { intent -> loadedModules.none { it.module.id == intent.module.id } }
                        (loadedModules + newModules).distinct().toList()
                    }
                    ?: configuredHomeModules.toSet()
            }
    }

    private fun splitModuleStateString(moduleStateString: String): Pair<String, HomeModuleState>? {
        // The last '|' is used, so "x|y|HIDDEN" splits into id "x|y" and state HIDDEN.
        val splitIndex = moduleStateString.lastIndexOf('|')
        if (splitIndex == -1) {
            return null
        }
        val moduleState = try {
            HomeModuleState.valueOf(moduleStateString.substring(splitIndex + 1))
        } catch (e: IllegalArgumentException) {
            // An unknown state name makes the module VISIBLE instead of dropping it.
            HomeModuleState.VISIBLE
        }
        return Pair(moduleStateString.substring(0, splitIndex), moduleState)
    }

    /**
     * States are paired with modules by position. states needs at least as many entries as
     * modules, and extra states are ignored.
     */
    fun saveHomeModules(modules: Iterable<HomeModule>, states: Iterable<HomeModuleState>) {
        val states = states.toList()

        var index = 0
        val modulesConfig =
            modules.map { HomeModuleIntent(it, states[index++]) }

        // apply writes asynchronously. homeModulesFlow watches this key and picks up the new
        // string.
        preferences.edit()
            .putString(
                homeModulesKey,
                modulesConfig.joinToString(",", transform = { "${it.module.id}|${it.state}" })
            )
            .apply()

    }
}
