/*
 * Builds one pager page per ListItem in pages. Each page inflates a two-layout transition view,
 * binds the same item into both layouts, and starts on the second layout when the item is
 * expanded. getPage first stamps position flags onto the item, and bindPage reads those flags to
 * decide which back, next and finish buttons show. Taps go to the optional listener, while each
 * layout's toggle controls run its own action object. pages is read on every call, so a new list
 * changes later counts and pages.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.utils.ViewUtils

class KidsNavigatePagerAdapter : PagerAdapterBase() {
    /**
     * Items shown in page order. getPage writes flags into these objects in place, so the same
     * ListItem carries the flags of the position it was last bound at.
     */
    var pages: List<ListItem> = listOf()
    /**
     * While null, taps on back, next, finish and the description views do nothing.
     */
    var listener: NavigationListener? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater
                .inflate(R.layout.haf_kids_navigate_page, container, false) as MagicalTransitionLayout
        // getPage sets the navigation flags before binding, because bindPage reads them.
        val page = getPage(position)
        // Both layouts get the same item. Only the action run by their expand indicator and stops
        // button differs.
        bindPage(view.layoutOne, page, ShowLayoutOneAction(view, page))
        bindPage(view.layoutTwo, page, SwitchLayoutAction(view, page))
        // Expanded items open on layout 2, and all others on layout 1.
        view.setCurrentLayout(if (page.expanded) 2 else 1)
        container.addView(view)
        // The inflated view itself is the page key, which isViewFromObject compares by equality
        // and destroyItem casts back to View.
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Every lookup is null-safe, so a layout without a given id simply skips that binding. Text
     * views are shown only when their value is non-null.
     */
    fun bindPage(layout: View, page: ListItem, onToggle: () -> Unit) {
        layout.findViewById<TextView>(de.talnolor.spf.R.id.kids_navigate_instruction)?.let { view ->
            val instruction = page.subtitle
            ViewUtils.setTextAndVisible(view, instruction, instruction != null)
        }

        layout.findViewById<TextView>(de.talnolor.spf.R.id.kids_navigate_station_name)?.let { view ->
            val name = page.title
            ViewUtils.setTextAndVisible(view, name, name != null)
        }

        layout.findViewById<TextView>(de.talnolor.spf.R.id.kids_navigate_additional_station_info)?.let { view ->
            val additionalInfo = page.detail
            ViewUtils.setTextAndVisible(view, additionalInfo, additionalInfo != null)
        }

        layout.findViewById<ImageView>(de.talnolor.spf.R.id.kids_navigate_header_icon)?.let { view ->
            val icon = page.icon
            view.setImageDrawable(icon)
            ViewUtils.setVisible(view, icon != null)
        }

        layout.findViewById<ProductSignetView>(de.talnolor.spf.R.id.kids_navigation_header_signet)?.let { view ->
            view.setProductAndVisibility(page.product)
        }

        // The item's code is stored as the view tag here and on the alternatives container.
        layout.findViewById<View>(de.talnolor.spf.R.id.kids_navigate_stops_container)?.let { view ->
            view.tag = page.code
        }

        // The expand indicator and the stops button are shown only when the item has an action,
        // and both run onToggle.
        layout.findViewById<ImageView>(de.talnolor.spf.R.id.kids_navigate_expand_indicator)?.let { view ->
            ViewUtils.setVisible(view, page.hasAction())
            view.setOnClickListener { onToggle() }
        }

        layout.findViewById<TextView>(de.talnolor.spf.R.id.kids_navigate_stops_button)?.let { view ->
            ViewUtils.setTextAndVisible(view, page.action, page.hasAction())
            view.setOnClickListener { onToggle() }
        }

        layout.findViewById<TextView>(de.talnolor.spf.R.id.kids_navigate_duration)?.let { view ->
            val extra = page.extra
            ViewUtils.setTextAndVisible(view, extra, extra != null)
        }

        // INVISIBLE rather than GONE keeps the alternatives area's space when the item has no
        // description.
        layout.findViewById<View>(de.talnolor.spf.R.id.kids_navigate_alternatives_container)?.let { view ->
            ViewUtils.setVisible(view, page.hasDescription(), View.INVISIBLE)
            view.tag = page.code
        }

        layout.findViewById<View>(de.talnolor.spf.R.id.kids_navigate_alternatives_text)?.let { view ->
            ViewUtils.setVisible(view, page.hasDescription(), View.INVISIBLE)
            // The alternatives text and the signet text both report the bound item to the
            // listener.
            view.setOnClickListener { listener?.onItemSelected(page) }
        }

        layout.findViewById<TextView>(R.id.signet_text)?.let { view ->
            ViewUtils.setTextAndVisible(view, page.description, page.hasDescription())
            view.setOnClickListener { listener?.onItemSelected(page) }
        }

        layout.findViewById<TextView>(de.talnolor.spf.R.id.kids_navigate_additional_infos)?.let { view ->
            ViewUtils.setTextAndVisibility(view, page.summary)
        }

        layout.findViewById<RecyclerView>(de.talnolor.spf.R.id.kids_navigate_stop_list)?.let { view ->
            view.adapter = page.createAdapter(layout.context)
        }

        layout.findViewById<View>(de.talnolor.spf.R.id.kids_navigate_button_left)?.let { view ->
            view.setOnClickListener { listener?.onBack() }
            // highlighted is false only for position 0, so the back button is hidden on the first
            // page.
            ViewUtils.setVisible(view, page.highlighted, View.INVISIBLE)
        }

        layout.findViewById<View>(de.talnolor.spf.R.id.kids_navigate_button_right)?.let { view ->
            view.setOnClickListener { listener?.onNext() }
            // bold is false only on the last page, so the next button is hidden there.
            ViewUtils.setVisible(view, page.bold, View.INVISIBLE)
        }

        layout.findViewById<View>(R.id.kids_navigate_button_finish)?.let { view ->
            view.setOnClickListener { listener?.onFinish() }
            // enabled is true only on the last page, and only when the config flag is on.
            ViewUtils.setVisible(view, page.enabled)
        }
    }

    /**
     * Example with 3 pages: position 0 gives highlighted false, bold true, enabled false. Position
     * 2 gives highlighted true, bold false, and enabled equal to the config flag. With a single
     * page, position 0 gives highlighted and bold both false.
     */
    fun getPage(position: Int): ListItem {
        return pages[position].apply {
            highlighted = position != 0
            bold = position < pages.size - 1
            enabled = position == pages.size - 1
                    && AppConfig.instance.getBoolean("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false)
        }
    }

    /**
     * Callbacks for the page buttons. onItemSelected receives the item whose description views
     * were tapped.
     */
    interface NavigationListener {
        fun onBack()

        fun onItemSelected(item: ListItem)

        fun onNext()

        fun onFinish()
    }
}
