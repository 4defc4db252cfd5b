package talnolor

/**
 * A fragment container of the host layout that screens are shown in: its view id, and the calls
 * made when it turns from hidden to shown and back.
 */
interface ContainerSlot {
    fun containerId(): Int

    fun onShow()

    fun onHide()
}
