package talnolor

/**
 * Answer of a yes/no question about switching a setting on or off (see [ConfirmDialog]).
 */
interface SwitchListener {
    /** The user answered; [newStatus] is true for yes. */
    fun onChanged(newStatus: Boolean, requestCode: Int)

    /** The user closed the question without answering. */
    fun onCancel()
}
