package de.talnolor.app.menu

class NavigationMenuBuilder {

    private val _items: ArrayList<BaseEntryBuilder> = arrayListOf()
    val items: List<BaseEntryBuilder> get() = _items

    /**
     * Priorities step by 1000 in insertion order: the first item gets 1000, the fourth 4000.
     */
    private fun nextEntryIndex(): Int = (_items.size + 1) * ENTRY_INDEX_DEFAULT_STEP_SIZE

    /**
     * Use this function to add an navigation entry of type action to the menu.
     */
    fun action(action: NavigationAction, init: ActionBuilder.() -> Unit = {}) {
        // Priority is fixed before init runs, so init cannot change it.
        _items += ActionBuilder(action, nextEntryIndex()).apply(init)
    }

    /**
     * Use this function to add a divider line between the other entries.
     */
    fun divider() {
        // The tag comes from the current size, e.g. "tag_2" for the third item, so it is unique
        // only within one builder.
        _items += DividerBuilder("tag_${_items.size}", nextEntryIndex())
    }

    /**
     * Use this function to add a headline to your sidedrawer
     * @param title the string resource of your headline title
     */
    fun headline(title: Int, init: HeadlineBuilder.() -> Unit = {}) {
        _items += HeadlineBuilder("tag_${_items.size}", title, nextEntryIndex()).apply(init)
    }

    open class BaseEntryBuilder(val tag: String, val priority: Int)
    open class TextEntryBuilder(tag: String, var title: Int, priority: Int) :
        BaseEntryBuilder(tag, priority) {
        var textColor: Int = 0
        var background: Int = 0

        fun requireTitle(): Int {
            // Zero means no title resource was set.
            return title.takeIf { it != 0 }
                ?: throw IllegalStateException("Title resource not set for menu item '$tag'.")
        }
    }

    class HeadlineBuilder(tag: String, title: Int, priority: Int) :
        TextEntryBuilder(tag, title, priority)

    class ActionBuilder(val action: NavigationAction, priority: Int) :
        TextEntryBuilder(action.tag, action.title, priority) {
        /**
         * Defaults to the action's icon; init may replace it.
         */
        var icon: Int = action.icon
        var clickable: Boolean = true
    }

    class DividerBuilder(tag: String, priority: Int) : BaseEntryBuilder(tag, priority)

    companion object {

        @Deprecated("")
        const val ENTRY_INDEX_DEFAULT_STEP_SIZE = 1_000
    }
}
