package talnolor

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * The pages of the navigation details blade for [connection]: first the start card, then one card
 * per section (a journey card for a section that is a journey, a section card otherwise). Every
 * card follows [progress].
 */
class ConnectionPages(
    val context: Context,
    val connection: Connection,
    val progress: NavigateMapContent.NavigationProgressLiveData
) {

    @JvmField
    val connections: List<ConnectionSectionItem> = buildList {
        add(NavigationStartCard(context, connection, progress))
        for (i in 0 until connection.sectionCount) {
            if (connection.getSection(i) is JourneyConSection) {
                add(NavigationJourneyCard(context, connection, i, progress))
            } else {
                add(NavigationSectionCard(context, connection, i, progress))
            }
        }
    }

    /** The card fragment of the page at [position]. */
    fun createFragment(position: Int): Fragment {
        val item = connections[position]
        return if (item is NavigationJourneyCard) NavigateJourneyCard(item) else NavigateSectionCard(item)
    }
}
