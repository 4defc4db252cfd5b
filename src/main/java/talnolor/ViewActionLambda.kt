package talnolor

import android.view.View

import kotlin.jvm.internal.Lambda

/**
 * Binds [entry] as the first argument of [action] and invokes it with the remaining four arguments.
 */
class ViewActionLambda(
    @JvmField val action: (ActionRegistry.Entry, ActionTarget, ActionState, View, ActionHost) -> Unit,
    @JvmField val entry: ActionRegistry.Entry
) : Lambda<Unit>(4), (ActionTarget, ActionState, View, ActionHost) -> Unit {
    /**
     * The Lambda arity of 4 matches this invoke; entry is supplied from the field as the first
     * argument.
     */
    override fun invoke(target: ActionTarget, state: ActionState, view: View, host: ActionHost) {
        action(entry, target, state, view, host)
    }
}
