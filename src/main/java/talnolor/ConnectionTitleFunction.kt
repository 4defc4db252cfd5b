package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Gives the text the push menu of the connection details shows for one of its entries (a
 * [ConnectionDetailsScreen.Item], built by [ConnectionDetailsTask]): the entry's title.
 */
class ConnectionTitleFunction : (Any?) -> String {
    override fun invoke(item: Any?): String = (item as ConnectionDetailsScreen.Item).title.toString()

    companion object {
        @JvmField
        val INSTANCE = ConnectionTitleFunction()
    }
}
