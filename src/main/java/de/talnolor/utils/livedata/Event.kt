package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A value that observers take at most once each: [consume] hands it out once per scope, so observers
 * that use different scopes each get it once, while [peekContent] reads it without consuming.
 */
open class Event<out T>(private val content: T) {
    private val consumedScopes = mutableSetOf<String>()

    /** The content, or null when it was already consumed within [scope]. */
    @JvmOverloads
    fun consume(scope: String = ""): T? = synchronized(consumedScopes) {
        if (consumedScopes.add(scope)) content else null
    }

    /** The content, whether consumed or not. */
    fun peekContent(): T = content
}

/**
 * Observes all [Event]s regardless whether they are already consumed. That means [observer] will be called with [Event.peekContent]
 */
fun <T> LiveData<Event<T>>.observeContent(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Observer<Event<T>> {
    // peekContent does not consume, so observeEvent observers still get the same event.
    return Observer<Event<T>> { event -> event?.let { observer.onChanged(it.peekContent()) } }.also {
        observe(lifecycleOwner, it)
    }
}

/**
 * Observes only [Event]s that haven't been consumed within the given [scope].
 */
@JvmOverloads
fun <T> LiveData<Event<T>>.observeEvent(
        lifecycleOwner: LifecycleOwner,
        scope: String = "",
        observer: Observer<T>
): Observer<Event<T>> {
    // Each scope keeps its own consumption. A null result from consume is not delivered.
    return Observer<Event<T>> { event -> event?.consume(scope)?.let { observer.onChanged(it) } }
            .also { observe(lifecycleOwner, it) }
}

/**
 * Observe all events until the condition is met by one of the events.
 */
@JvmOverloads
fun <T> LiveData<Event<T>>.observeEventUntil(lifecycleOwner: LifecycleOwner, scope: String = "", condition: (T) -> Boolean, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<Event<T>?> {
        override fun onChanged(t: Event<T>?) {
            t?.consume(scope)?.let {
                observer.onChanged(it)

                if (condition(it)) {
                    // The event that meets the condition is still delivered before removal. No
                    // observer is returned, so only this removes it.
                    this@observeEventUntil.removeObserver(this)
                }
            }
        }
    })
}

/**
 * Observes the next event emitted once. The current event, if any, is consumed first, so only a later event is delivered.
 */
@JvmOverloads
fun <T> LiveData<Event<T>>.observeNextEvent(lifecycleOwner: LifecycleOwner, scope: String = "", observer: Observer<T>) {
    // Consume the current event, so we start with observing the next events.
    value?.consume(scope)

    observe(lifecycleOwner, object : Observer<Event<T>?> {
        override fun onChanged(t: Event<T>?) {
            t?.consume(scope)?.let {
                // Removed before delivery, so a new event set from inside the observer is not
                // delivered to it.
                removeObserver(this)
                observer.onChanged(it)
            }
        }
    })
}

/**
 * Sets a new [Event] with the object that will be consumed by all observers using [observeEvent].
 */
fun <T> MutableLiveData<Event<T>>.postEvent(observable: T) {
    // postValue can be called from any thread. Several posts before the main thread runs deliver
    // only the last event.
    postValue(Event(observable))
}

fun <T> MutableLiveData<Event<T>>.setEvent(observable: T) {
    // setValue must be called on the main thread and delivers to active observers immediately.
    value = Event(observable)
}

fun MutableLiveData<Event<Unit>>.postEvent() {
    postValue(Event(Unit))
}

fun MutableLiveData<Event<Unit>>.setEvent() {
    value = Event(Unit)
}
