package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.spf.R

/**
 * The header the map planner shows in its default flyout: a field that opens the connection
 * search ([action]) and, below it, the take-me-there destinations; tapping one searches a
 * connection to it ([takeMeThereCallback]).
 */
class PlannerHeader(
    context: Context,
    val viewHost: TalnolorViewHost,
    val action: () -> Unit,
    private val takeMeThereCallback: (TakeMeThereItem) -> Unit
) : FlyoutProvider(context) {

    /** The request the header belongs to: the planner's connection request. */
    class RequestModel {
        val requestParams = MutableLiveData<RequestParams?>(ConnectionRequestStore.request)
    }

    val requestModel = RequestModel()

    /** The destinations shown, as [buildChips] chose them. */
    val chipList = MutableLiveData<List<TakeMeThereItem>>(emptyList())

    private val chipContainer = LinearLayout(context)

    @JvmField
    val headerView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply {
            setText(R.string.haf_nav_title_planner)
            setOnClickListener(ClickHandler(this@PlannerHeader, 8))
        })
        addView(chipContainer)
    }

    init {
        TakeMeThereStore.getInstance().getAllLive().observe(this, SourceObserver(this, 13))
        chipList.observe(this) { items -> showChips(items) }
    }

    /**
     * The take-me-there destinations to offer: all but the one the request already goes to.
     */
    fun buildChips(items: List<TakeMeThereItem>?, params: RequestParams?): List<TakeMeThereItem> {
        val destination = params?.destination
        return items.orEmpty().filter { destination == null || it.location != destination }
    }

    private fun showChips(items: List<TakeMeThereItem>) {
        chipContainer.removeAllViews()
        for (item in items) {
            chipContainer.addView(TextView(context).apply {
                text = item.name
                setOnClickListener { onTakeMeThereClick(item) }
            })
        }
    }

    fun onTakeMeThereClick(item: TakeMeThereItem) = takeMeThereCallback(item)

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.MAP_PLANNER

    override fun getTypeName(): String = "mapplanner-header"

    override fun getContentView(): View? = null

    override fun getHeaderView(): View = headerView

    override fun createView(container: ViewGroup): View? = null

    override fun createFragment(): Fragment? = null

    override fun isCollapsible(): Boolean = false
}
