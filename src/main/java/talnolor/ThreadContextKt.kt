/*
 * Applies and undoes the thread-local state of the ThreadContextElement entries in a coroutine
 * context. countThreadElements folds the context to 0, the single element, or a count.
 * updateThreadContext returns a marker, one element's old value, or a ThreadState of all old
 * values, and restoreThreadContext takes that back and unwinds it.
 */
package talnolor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

// Counts the thread context elements; while only one was found, that element itself is the result
private val threadElementCounter: (Any?, CoroutineContext.Element) -> Any? = { count, element ->
    if (element is ThreadContextElement<*>) {
        // For two elements the fold goes 0, then the first element, then 2, because a non-Int
        // count is read as 1.
        val current = count as? Int ?: 1
        if (current == 0) element else current + 1
    } else {
        count
    }
}

private val findThreadElement: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    { find: ThreadContextElement<*>?, element: CoroutineContext.Element ->
        find
            ?: (element as? ThreadContextElement<*>)
    }

private val updateThreadState: (ThreadState, CoroutineContext.Element) -> ThreadState = { state, element ->
    if (element is ThreadContextElement<*>) {
        @Suppress("UNCHECKED_CAST") val old =
            (element as ThreadContextElement<Any?>).updateThreadContext(state.context)
        // Old values and elements share indexes so restoring can pair them.
        state.values[state.index] = old
        state.index++
        state.elements[state.index - 1] = element
        state
    } else {
        state
    }
}

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        // The last applied element is undone first.
        for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
        }
    } else {
        @Suppress("UNCHECKED_CAST")
        val element = context.fold(
            null,
            findThreadElement as (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>?
        ) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

internal fun countThreadElements(context: CoroutineContext): Any {
    return context.fold(0, threadElementCounter)!!
}

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is a count computed earlier, which saves folding the context again.
    val states = oldState ?: countThreadElements(context)
    return when {
        states == 0 -> NO_THREAD_ELEMENTS
        states is Int -> context.fold(ThreadState(context, states), updateThreadState)
        else -> {
            @Suppress("UNCHECKED_CAST") (states as ThreadContextElement<Any?>).updateThreadContext(
                context
            )
        }
    }
}
