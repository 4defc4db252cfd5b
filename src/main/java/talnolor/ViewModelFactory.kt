package talnolor

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.utils.StringUtils

/**
 * Builds the pages of the kids app's step-by-step navigation ([KidsNavigatePagerAdapter]) from a
 * connection: one page per section, in order. A page names the stop the section starts at
 * (title), what to do there (subtitle: the section's name, e.g. its line or the walk), the stop
 * it ends at (detail) and how long it takes (extra); a journey section carries its product.
 */
class ViewModelFactory(private val context: Context, private val connection: Connection) {

    fun createViewModels(): List<ListItem> {
        val pages = ArrayList<ListItem>()
        for (i in 0 until connection.getSectionCount()) {
            val section = connection.getSection(i)
            pages.add(object : ListItem() {}.apply {
                title = section.getDepartureStop().getLocation().name
                subtitle = StringUtils.getConSectionHeaderText(context, section)
                detail = section.getArrivalStop().getLocation().name
                extra = StringUtils.formatDurationPdb(context, section.getDuration())
                product = section as? Journey
            })
        }
        return pages
    }
}
