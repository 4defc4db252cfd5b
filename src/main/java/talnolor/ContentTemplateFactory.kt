/*
 * Supplies location content for the two content styles it knows. STATION locations get a
 * description with their child-location count and a station view, and BOOKEE locations get a
 * bookee view. Any other style, or a missing style, yields null. Each created view is bound to the
 * location with a tracker and wrapped in a ContentViewHolder.
 */
package talnolor

import androidx.activity.ComponentActivity
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.ui.view.ContentTemplateBookeeView
import de.talnolor.ui.view.ContentTemplateStationView

class ContentTemplateFactory(private val activity: ComponentActivity, private val viewNavigation: TalnolorViewHost) :
    LocationContentProvider {
    override fun getDescription(location: Location): String? {
        return when (location.contentStyle?.type) {
            ContentStyle.Type.STATION -> {
                // A missing child list gives no description, while an empty list gives a count of
                // 0.
                val childCount = location.childLocations?.size ?: return null
                activity.getString(R.string.haf_xbook_bookees_available, childCount)
            }
            else -> null
        }
    }

    override fun createContentView(location: Location): ContentViewHolder? {
        val tracker = (UiModule.instance as AppUiModule).createTracker(activity, viewNavigation)

        return when (location.contentStyle?.type) {
            ContentStyle.Type.BOOKEE -> {
                ContentTemplateBookeeView(activity).also {
                    it.setLocation(location, tracker)
                }
            }
            ContentStyle.Type.STATION -> {
                ContentTemplateStationView(activity).also {
                    it.setLocation(location, tracker)
                }
            }
            else -> null
        }?.let {
            ContentViewHolder(it)
        }
    }
}
