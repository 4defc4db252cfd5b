package de.talnolor.app.screennavigation

/**
 * One view area of the host (main or details): the container its screens go into, and what
 * happens when the area is shown or hidden.
 */
interface ViewCommandListener {
    fun hide()

    fun show()

    fun getContainerId(): Int
}
