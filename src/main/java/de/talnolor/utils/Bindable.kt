package de.talnolor.utils

/** A view (holder) that shows one element of type [T]. */
interface Bindable<T> {
    /** Shows [element] in the view. */
    fun bind(element: T)
}
