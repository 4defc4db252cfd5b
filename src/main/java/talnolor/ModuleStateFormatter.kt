/*
 * Renders an intent as the module id and state name, colon-separated.
 */
package talnolor

object ModuleStateFormatter : Function1<HomeModuleIntent, String> {
    override fun invoke(intent: HomeModuleIntent): String = "${intent.module.id}:${intent.state.name}"
}
