package de.talnolor.app.screennavigation

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModelHost
import talnolor.HostActivity
import talnolor.NavigationAction
import talnolor.NavigationHandler
import talnolor.ResultActions
import talnolor.TalnolorScreen
import talnolor.TalnolorViewHost
import talnolor.TalnolorViewHost.ViewCommand
import talnolor.TalnolorViewHost.ViewMode

/**
 * The screen navigation of the host activity. Each navigation stack (a menu entry such as
 * "connection" or "departure") keeps its own back stack of layers; a layer says what each view
 * area (main, and on tablets details) shows. The top layer of the selected stack is what the
 * areas show.
 *
 * Flags of the screen calls: with [FLAG_NEW_TASK] the stack is cleared first, so the screen
 * becomes its root; otherwise the screen is put on top of the stack.
 */
class ScreenNavigation(
    val activity: FragmentActivity,
    val viewHandlers: Map<ViewMode, ViewCommandListener>,
    val plugins: List<ScreenNavigationPlugin>,
    val navigationHandlers: List<NavigationHandler>,
    val listener: Runnable
) : TalnolorViewHost {

    /**
     * A layer of a stack: its name (e.g. "bottom" for the stack's root), its flags and the
     * command of each view area.
     */
    class Layer(val name: String?, val commands: MutableMap<ViewMode, ViewCommand>) {
        val flags: MutableSet<String> = HashSet()
    }

    val stacks: MutableMap<String, MutableList<Layer>> = LinkedHashMap()

    /**
     * What each area shows now.
     */
    val appliedState: MutableMap<ViewMode, ViewCommand> = HashMap()

    /**
     * Names of layers that are left out while going back, see [setSectionVisible].
     */
    val hiddenSections: MutableSet<String> = HashSet()

    /**
     * The stack that is shown.
     */
    var selectedStack: NavigationAction? = null

    /**
     * The stack back leads to when the shown stack has no more layers; the main stack.
     */
    var rootStackAction: NavigationAction? = null

    /**
     * The entry chosen in a stack selection dialog.
     */
    @JvmField
    var selectedEntry: Any? = null

    val currentStack: NavigationAction?
        get() = selectedStack

    val currentStackAction: NavigationAction?
        get() = selectedStack

    val currentAction: NavigationAction?
        get() = selectedStack

    /**
     * The shown stack; only valid once a stack is shown.
     */
    val currentScreen: NavigationAction
        get() = selectedStack ?: throw IllegalStateException("No stack shown")

    override val currentView: NavigationAction?
        get() = selectedStack

    override val state: NavigationAction?
        get() = selectedStack

    val layers: MutableList<Layer>
        get() {
            val tag = selectedStack?.tag ?: ""
            return stacks.getOrPut(tag) { ArrayList() }
        }

    fun getCurrentNavigationAction(): NavigationAction? = selectedStack

    fun setCurrentStackAction(stack: NavigationAction) {
        showStack(stack)
    }

    // ---- stacks

    /**
     * Shows the stack from its start: its layers are dropped and it populates itself again. A
     * navigation handler may take over instead.
     */
    fun showStack(stack: NavigationAction) {
        for (handler in navigationHandlers) {
            if (handler.handle(activity as HostActivity, this, stack)) {
                return
            }
        }
        selectedStack = stack
        layers.clear()
        stack.populate(activity as HostActivity, this)
        applyState()
    }

    override fun updateState(state: NavigationAction) {
        showStack(state)
    }

    fun navigateTo(stack: NavigationAction) {
        showStack(stack)
    }

    /**
     * Selects the stack and empties it, without populating it; the caller puts the screens.
     */
    override fun setState(state: NavigationAction) {
        selectedStack = state
        layers.clear()
    }

    fun showDefaultScreen() {
        val stack = rootStackAction ?: selectedStack ?: return
        showStack(stack)
    }

    // ---- layers

    fun createLayer(name: String?, populate: (ResultActions) -> Unit): Layer {
        val actions = ResultActions(name, viewHandlers.keys)
        populate(actions)
        return Layer(name, actions.results)
    }

    /**
     * Puts a new layer, computed by [populate], on the shown stack.
     */
    fun add(name: String?, populate: (ResultActions) -> Unit) {
        layers.add(createLayer(name, populate))
        applyState()
    }

    /**
     * Replaces the top layer of the shown stack by the one computed by [populate].
     */
    fun changeView(name: String?, populate: ResultActions.() -> Unit) {
        val layer = createLayer(name, populate)
        val layers = layers
        if (layers.isEmpty()) {
            layers.add(layer)
        } else {
            layers[layers.size - 1] = layer
        }
        applyState()
    }

    /**
     * Computes the top layer again by [handler], on the layer flagged with [event] when there is
     * one.
     */
    override fun setOnEvent(event: String?, handler: (ResultActions) -> Unit) {
        val layers = layers
        val index = layers.indexOfLast { event != null && event in it.flags }.takeIf { it >= 0 } ?: (layers.size - 1)
        val layer = createLayer(event, handler)
        if (index < 0) {
            layers.add(layer)
        } else {
            layer.flags.addAll(layers[index].flags)
            layers[index] = layer
        }
        applyState()
    }

    override fun setFlag(key: String?, value: Boolean) {
        val top = layers.lastOrNull() ?: return
        if (key == null) return
        if (value) top.flags.add(key) else top.flags.remove(key)
    }

    /**
     * Layers named [name] are skipped (when hidden) while going back.
     */
    fun setSectionVisible(name: String, visible: Boolean) {
        if (visible) hiddenSections.remove(name) else hiddenSections.add(name)
    }

    // ---- screens

    /**
     * Shows the screen in the main area of the shown stack; the details area keeps what it shows.
     */
    override fun insertView(view: TalnolorScreen, index: Int) {
        showScreen(view, null, index)
    }

    /**
     * Shows the screen in the main area of [stack] (or the shown stack when null), which then
     * is shown.
     */
    override fun replaceView(view: TalnolorScreen, state: NavigationAction?, index: Int) {
        showScreen(view, state, index)
    }

    fun showScreen(screen: TalnolorScreen, stack: NavigationAction?, flags: Int) {
        if (stack != null && stack !== selectedStack) {
            selectedStack = stack
        }
        val layers = layers
        if (flags and FLAG_NEW_TASK != 0) {
            layers.clear()
        }
        val commands: MutableMap<ViewMode, ViewCommand> = LinkedHashMap()
        // The details area keeps what the layer below shows, e.g. the map next to the list.
        layers.lastOrNull()?.commands?.get(ViewMode.DETAILS)?.let { commands[ViewMode.DETAILS] = it }
        commands[ViewMode.MAIN] = ViewCommand.Show(screen)
        layers.add(Layer(null, commands))
        applyState()
    }

    fun showScreen(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun showScreen(screen: TalnolorScreen) = showScreen(screen, null, FLAG_PUSH)

    override fun showView(view: TalnolorScreen) = showScreen(view, null, FLAG_PUSH)

    fun navigate(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun navigate(screen: TalnolorScreen, stack: NavigationAction?, flags: Int) = showScreen(screen, stack, flags)

    fun navigateTo(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun navigateTo(screen: TalnolorScreen, stack: NavigationAction?, flags: Int) = showScreen(screen, stack, flags)

    fun navigateWithAction(screen: TalnolorScreen, stack: NavigationAction?, flags: Int) = showScreen(screen, stack, flags)

    fun pushScreen(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun pushScreen(screen: TalnolorScreen, stack: NavigationAction?, flags: Int) = showScreen(screen, stack, flags)

    fun push(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun pushFragment(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun openScreen(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun show(screen: TalnolorScreen, flags: Int) = showScreen(screen, null, flags)

    fun show(screen: TalnolorScreen, stack: NavigationAction?, flags: Int) = showScreen(screen, stack, flags)

    // ---- back

    /**
     * Goes back one layer of the shown stack, or from the root of a stack to the main stack.
     *
     * @return false when there is nowhere to go back to
     */
    fun goBack(): Boolean {
        val layers = layers
        if (layers.size > 1) {
            layers.removeAt(layers.size - 1)
            // Hidden sections are left out, but the root layer always stays.
            while (layers.size > 1 && layers.last().name in hiddenSections) {
                layers.removeAt(layers.size - 1)
            }
            applyState()
            return true
        }
        val root = rootStackAction
        if (root != null && root !== selectedStack) {
            showStack(root)
            return true
        }
        return false
    }

    fun navigateBack(): Boolean = goBack()

    /**
     * Goes back to the layer named or flagged [name]; with [inclusive] that layer goes too.
     *
     * @return false when the shown stack has no such layer
     */
    fun popBackStack(name: String, inclusive: Boolean): Boolean {
        val layers = layers
        val index = layers.indexOfLast { it.name == name || name in it.flags }
        if (index < 0) {
            return false
        }
        val keep = if (inclusive) index else index + 1
        while (layers.size > keep.coerceAtLeast(1)) {
            layers.removeAt(layers.size - 1)
        }
        applyState()
        return true
    }

    fun navigate(name: String, inclusive: Boolean): Boolean = popBackStack(name, inclusive)

    /**
     * Puts a new layer, named [name] and computed by [populate], on the shown stack.
     */
    fun navigate(name: String?, populate: (ResultActions) -> Unit) = add(name, populate)

    /**
     * Empties the shown stack.
     */
    override fun clear() {
        layers.clear()
        applyState()
    }

    fun refreshBackState() {
        listener.run()
    }

    fun getScreenCount(): Int = layers.size

    fun getBackStackSize(): Int = layers.size - 1

    // ---- areas

    /**
     * @return the screen shown in the area, or null
     */
    fun getScreen(mode: ViewMode): TalnolorScreen? = (appliedState[mode] as? ViewCommand.Show)?.view

    /**
     * @return the screen shown in the main area, or null
     */
    fun getCurrentScreen(includeDialogs: Boolean): TalnolorScreen? {
        val screen = getScreen(ViewMode.MAIN)
        return if (!includeDialogs && screen != null && screen.showsDialog) null else screen
    }

    override fun createView(replace: Boolean): TalnolorScreen? = getCurrentScreen(true)

    /**
     * Brings the areas in line with the top layer of the shown stack: screens that changed are
     * replaced, areas without a screen are hidden.
     */
    fun applyState() {
        val top = layers.lastOrNull()
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        for ((mode, handler) in viewHandlers) {
            val previous = appliedState[mode] ?: ViewCommand.Hide
            val current = top?.commands?.get(mode) ?: ViewCommand.Hide
            if (current is ViewCommand.Show) {
                if (previous == ViewCommand.Hide) {
                    handler.show()
                }
                if (previous != current) {
                    transaction.replace(handler.getContainerId(), current.view)
                }
            } else {
                if (previous != ViewCommand.Hide) {
                    handler.hide()
                }
                // The screen shown before may still be waiting in an uncommitted transaction, so
                // it is removed by itself rather than looked up in the container.
                val shown = (previous as? ViewCommand.Show)?.view ?: fragmentManager.findFragmentById(handler.getContainerId())
                shown?.let { transaction.remove(it) }
            }
            appliedState[mode] = current
        }
        if (!fragmentManager.isDestroyed) {
            transaction.commitNowAllowingStateLoss()
        }
        // Result listeners and scoped view models follow their screens: a screen shown again has a
        // new lifecycle, a screen left out of every stack is gone.
        val living = stacks.values.flatten().flatMap { it.commands.values }.mapNotNull { (it as? ViewCommand.Show)?.view }
        FragmentResultManager.removeDeadListeners(living)
        ViewModelProvider(activity).get(ScopedViewModelHost::class.java).removeDeadListeners(living)
        val mainScreen = getScreen(ViewMode.MAIN)
        for (plugin in plugins) {
            plugin.onScreenChanged(activity, this, mainScreen)
        }
        listener.run()
    }

    /**
     * Puts the shown screens into the areas again, e.g. after the content was laid out anew.
     */
    fun reapplyState() {
        appliedState.clear()
        applyState()
    }

    companion object {
        /**
         * Put the screen on top of the stack.
         */
        const val FLAG_PUSH = 7

        /**
         * Clear the stack first, the screen becomes its root.
         */
        const val FLAG_NEW_TASK = 8
    }
}
