package talnolor

import androidx.lifecycle.Observer

/**
 * Observes the result of the overview's search and hands each list to [onSelection] together with
 * the id of the group it shows. The overview of this app searches one group of connections, so
 * every list comes with [SINGLE_GROUP_ID]; an empty (null) result is not passed on.
 */
class ConnectionGroupSelectionListener(private val onSelection: (ConnectionList, String) -> Unit) : Observer<ConnectionList?> {

    override fun onChanged(value: ConnectionList?) {
        if (value != null) {
            onSelection(value, SINGLE_GROUP_ID)
        }
    }

    companion object {
        /** The id under which the details screen finds the one group of the overview. */
        const val SINGLE_GROUP_ID = "default"
    }
}
