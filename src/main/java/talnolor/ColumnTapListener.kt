package talnolor

import de.talnolor.ui.planner.matrix.MatrixView

/**
 * A tap on a column of the overview's matrix opens the details of that connection of [connections],
 * found under the group [groupId].
 */
class ColumnTapListener(
    private val connections: ConnectionList,
    private val fragment: ConnectionOverviewFragment,
    private val groupId: String
) : MatrixView.OnColumnTapListener {

    override fun onColumnTap(column: Int) {
        if (column in 0 until connections.connectionCount) {
            fragment.openDetails(connections.getConnection(column), groupId)
        }
    }
}
