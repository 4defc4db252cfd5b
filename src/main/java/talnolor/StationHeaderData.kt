package talnolor

import android.content.Context
import de.talnolor.data.Location

/**
 * The head of a location's station board: the location, the header info built from the board's
 * entries ([headerContent]) and messages above it ([headerMessage]); [boardVisible] is false while
 * the screen shows the location's info instead of a board.
 */
class StationHeaderData(context: Context, location: Location) : BaseLocationViewModel() {

    /** The header info of the current board; null while there is none. */
    @JvmField
    var headerContent: ItemAdapter? = null

    /** Messages shown above the header info; null for none. */
    @JvmField
    var headerMessage: ItemAdapter? = null

    @JvmField
    var boardVisible: Boolean = true

    init {
        this.context = context
        this.location = location
    }

    override fun getAdapter(): ItemAdapter? = headerMessage

    override fun getSecondAdapter(): ItemAdapter? = headerContent

    override fun isSelectable(): Boolean = false
}
