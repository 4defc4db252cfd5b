package talnolor

import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils

// Moved unchanged out of UrlUtils' companion so that UrlUtils compiles: these need the message
// list classes (ListViewAdapter, ListAdapterRegistry, JourneyMessageClickListener,
// MessageRepresentation, MessageRepresentationAdapter), which are not in the tree yet.
// Nothing calls them; this file stays on the out-of-build list until those classes exist.
object MessageListViews {

    /**
     * Set up the list adapter for the given view.
     */
    @JvmStatic
    fun setupListAdapter(view: CustomListView, adapterKey: String) {
        view.run {
            setAdapter(ListViewAdapter(context, ListAdapterRegistry.getInstance(context).groups[adapterKey], null))
            setOnItemClickListener(JourneyMessageClickListener(context))
        }
    }

    @JvmStatic
    fun updateMessages(view: CustomListView, messages: MessageRepresentation) {
        (view.listAdapter as MessageRepresentationAdapter<*>).setMessages(messages)
        view.listAdapter.notifyDataSetChanged()
        ViewUtils.setVisible(view, view.listAdapter.getCount() > 0)
    }
}
