/*
 * A map screen that, when a location is picked, can open a flyout listing the events at that
 * location, placed ahead of the base screen's own flyout plugins. The list comes from the view
 * model's event provider and is shown through an adapter-backed list view whose item clicks go to
 * a listener holding this screen. Instances come from the companion factories, which set arguments
 * for the map configuration and the view model scope.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.ui.view.CustomListView

/**
 * Create instances through the factories, so arguments are always set.
 */
class EventMapScreen : MapScreen() {
    inner class EventListLayer(events: List<EventDetailsData>) :
        ViewDelegate(createEventView(events)) {

        override val contentDescription = "event"
    }

    private fun createEventView(events: List<EventDetailsData>): CustomListView {
        val listView = CustomListView(context)
        // The adapter gets its events and is updated before it is attached, so the list shows
        // content at once.
        listView.setAdapter(EventListAdapter(listView.context).also { adapter ->
            adapter.events = events
            adapter.update()
        })
        listView.setOnItemClickListener(ListItemClickListener(this))
        return listView
    }

    /**
     * The event plugin comes first, before the plugins returned by the base screen.
     */
    override fun createMapPlugins(): List<FlyoutPlugin> = listOf(
        object : FlyoutPlugin {
            // Returns null when there is no event provider or no events for the location, so no
            // event flyout opens.
            override fun getViewDelegate(location: Location): ViewDelegate? =
                with(viewModel.eventProvider) {
                    this?.getEvents(location)
                        ?.ifEmpty { null }
                        ?.let { EventListLayer(it) }
                }
        }
    ) + super.createMapPlugins()

    companion object {
        @JvmStatic
        fun newInstance(context: Context) = EventMapScreen().apply {
            arguments = createArguments(context, true)
        }

        fun newOverviewInstance(context: Context) = EventMapScreen().apply {
            arguments = createArguments(context, false)
        }

        // Uses the "events" configuration only if MapConfigManager.tryLoadConfig returns true for
        // it, otherwise "default"; showEvent picks the "event_details" or "event_overview" scope.
        fun createArguments(context: Context, showEvent: Boolean) = MapScreen.createArguments(
            configurationKey = if (MapConfigManager.tryLoadConfig(context, "events")) "events" else "default",
            viewModelScope = if (showEvent) "event_details" else "event_overview"
        )
    }
}
