package talnolor

import android.content.Context

/**
 * Turns the module names of the config (HOME_MODULE) and of the saved module order into
 * [HomeModule]s.
 */
object HomeModuleFactory {

    /**
     * One module per known name, in the order given; names that name no module type are left out.
     */
    @JvmStatic
    fun createModules(context: Context, names: List<String>): List<HomeModule> =
        names.map { it.trim() }.mapNotNull { name ->
            HomeModule.Type.values().firstOrNull { it.name.equals(name, ignoreCase = true) }?.let { HomeModule(name, it) }
        }
}
