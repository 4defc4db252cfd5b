/*
 * Builds the side drawer as a vertical list inside a scroll view, with one row per entry from
 * SideDrawerBuilder in ascending priority. getNavigationMenu stores the activity and the list, so
 * refreshDrawer and updatePushMessageStatus do nothing before it has run, and clicks need the
 * stored activity. Each row carries its entry's tag, which onItemSelected compares to mark the
 * active row. activeTag is kept so that a rebuild marks the same entry again. A click runs the
 * tag's navigation action on the activity and then calls selectionListener.
 */
package de.talnolor.app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.menu.entries.DefaultEntry
import de.talnolor.app.menu.entries.DividerLineEntry
import de.talnolor.app.menu.entries.HeadlineEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry

/**
 * The side drawer menu: the entries of [SideDrawerBuilder], in priority order. Choosing an entry
 * runs its navigation action.
 */
open class TalnolorDrawerProvider : NavigationMenuProvider {

    var menuView: ViewGroup? = null
    var activity: FragmentActivity? = null
    /**
     * The last selected tag, stored even while no menu exists, so fillMenu can mark that entry
     * again after every rebuild.
     */
    var activeTag: String? = null

    /**
     * Called after an entry was chosen, e.g. to close the drawer.
     */
    var selectionListener: ((String) -> Unit)? = null

    override fun getNavigationMenu(activity: FragmentActivity, parent: ViewGroup?): View? {
        // Set before fillMenu so that its final onItemSelected call has an activity and restores
        // the selection.
        this.activity = activity
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        menuView = list
        fillMenu(activity, list)
        val scrollView = ScrollView(activity)
        // The scroll view is returned for the drawer, while menuView stays the inner list whose
        // direct children are the entry rows that onItemSelected walks.
        scrollView.addView(list)
        return scrollView
    }

    override fun onItemSelected(activity: FragmentActivity, tag: String?) {
        activeTag = tag
        val list = menuView ?: return
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            // Only a row whose tag equals the given tag is activated; a null tag clears the mark
            // on every row.
            child.isActivated = tag != null && tag == child.tag
        }
    }

    fun fillMenu(context: Context, list: ViewGroup) {
        // Emptied first, so a rebuild replaces the rows instead of appending a second set.
        list.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (entry in SideDrawerBuilder.getEntries(context).sortedBy { it.priority }) {
            list.addView(createEntryView(inflater, list, entry))
        }
        onItemSelected(activity ?: return, activeTag)
    }

    open fun createEntryView(inflater: LayoutInflater, parent: ViewGroup, entry: NavigationMenuEntry): View {
        // MarkerEntry is a DefaultEntry, so it takes the DefaultEntry branch; an entry of any
        // other kind becomes an empty View.
        val view = when (entry) {
            is DividerLineEntry -> inflater.inflate(R.layout.haf_nav_draweritem_divider, parent, false).apply {
                setBackgroundColor(entry.color.defaultColor)
            }
            is HeadlineEntry -> inflater.inflate(R.layout.haf_nav_draweritem_title, parent, false).apply {
                findViewById<TextView>(android.R.id.text1)!!.text = entry.getTitle(context)
            }
            is DefaultEntry -> inflater.inflate(R.layout.haf_nav_draweritem, parent, false).apply {
                val title = findViewById<TextView>(android.R.id.text1)!!
                title.text = entry.getTitle(context)
                entry.getTitleTextColor(context)?.let { title.setTextColor(it) }
                // The layout must contain text1, but the icon view may be missing.
                findViewById<ImageView>(android.R.id.icon)?.setImageDrawable(entry.getIcon(context))
                // A non-clickable entry shows like the others but runs nothing when tapped.
                if (entry.clickable) {
                    setOnClickListener { onEntryClicked(entry.tag) }
                }
            }
            else -> View(parent.context)
        }
        // Every row gets the tag, dividers included, so that onItemSelected can match it.
        view.tag = entry.tag
        // The layout's own background stays unless the entry supplies one.
        entry.getBackground(view.context)?.let { view.background = it }
        return view
    }

    /**
     * Builds the entries again when the push messages changed, so the push entry shows their state.
     */
    fun updatePushMessageStatus(context: Context) {
        val list = menuView ?: return
        fillMenu(context, list)
    }

    /**
     * Posted when the push messages changed; brings the drawer of [outer] up to date.
     */
    inner class PushStatusUpdater {
        val outer: TalnolorDrawerProvider
            get() = this@TalnolorDrawerProvider
    }

    open fun onEntryClicked(tag: String) {
        // Without a stored activity the click is dropped, and selectionListener is not called
        // either.
        val activity = activity ?: return
        NavigationActionProvider.getAction(tag)?.execute(activity)
        // Runs after the action; NavigationDrawerManager sets it to close the drawer.
        selectionListener?.invoke(tag)
    }

    companion object {
        /**
         * Builds the drawer's entries again, e.g. after the menu configuration changed.
         */
        @JvmStatic
        fun refreshDrawer(provider: TalnolorDrawerProvider) {
            val list = provider.menuView ?: return
            provider.fillMenu(list.context, list)
        }
    }
}
