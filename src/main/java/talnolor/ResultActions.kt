/*
 * Collects one view command per view mode, running each action only when its mode is among the
 * given containers.
 */
package talnolor

import talnolor.TalnolorViewHost.ViewCommand
import talnolor.TalnolorViewHost.ViewMode

class ResultActions(val name: String?, val containers: Collection<ViewMode>) {
    val results: MutableMap<ViewMode, ViewCommand> = LinkedHashMap()

    fun runIfDetails(action: () -> ViewCommand): Boolean {
        // Returns whether the mode is present and skips the action otherwise. A repeat call
        // replaces the earlier command.
        return containers.contains(ViewMode.DETAILS).also {
            if (it) results[ViewMode.DETAILS] = action()
        }
    }

    fun runIfMain(action: () -> ViewCommand): Boolean {
        return containers.contains(ViewMode.MAIN).also {
            if (it) results[ViewMode.MAIN] = action()
        }
    }
}
