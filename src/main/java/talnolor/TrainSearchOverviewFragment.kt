/*
 * Shows the results of a train search and opens a chosen journey in a details screen. The search
 * parameters and offline flag come from the fragment arguments. The search runs in the
 * activity-scoped JourneyMatchViewModel, whose result, loading, selection, event and visibility
 * data drive the list, navigation and offline notice. The searchPending flag is set in onCreate
 * and cleared before launching, so the search starts once per new overview, not on each view
 * recreation.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Journey
import de.talnolor.spf.R
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

class TrainSearchOverviewFragment : EditTextBinding() {

    /**
     * Lazy because requireContext only works once the fragment is attached, not at construction.
     */
    val adapter: TrainSearchAdapter by lazy { TrainSearchAdapter(requireContext()) }

    /**
     * Scoped to the activity, so its state and search outlive this fragment's view and are shared
     * with other fragments of that activity.
     */
    val viewModel: JourneyMatchViewModel by activityViewModels()

    init {
        setTitle(R.string.haf_nav_title_trainsearch)
        navigationEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new overview stands for a new request, whose search is pending until its first view.
        if (savedInstanceState == null) viewModel.searchPending = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_train_search_overview, container, false)
        val listview = view.findViewById<ListView>(R.id.list_train_search_result)
        listview.adapter = adapter
        // Clicks on list items that are not journeys are ignored.
        listview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> adapter.getItem(position)
            .let { it as? Journey }
            ?.let { openJourney(it, false) }
        }
        viewModel.result.observe(viewLifecycleOwner) { adapter.setData(it) }
        viewModel.loading.observe(viewLifecycleOwner) { adapter.setLoading(it) }
        // A selection coming from the view model first pops the current top screen, then pushes
        // the journey.
        viewModel.selected.observeEvent(viewLifecycleOwner) {
            openJourney(it, true)
        }
        // Any event from the view model closes this overview.
        viewModel.event.observeEvent(viewLifecycleOwner) {
            (navigation() as ScreenNavigation).goBack()
        }
        view.findViewById<View>(R.id.text_offline)?.let {
            BindingUtils.bindVisibleOrGone(it, this, viewModel.visible)
        }
        // If the arguments hold no parseable request, no search starts and the header keeps its
        // layout text.
        val taskData: TrainPositionRequest? = AbstractRequestParams.deserialize(TrainPositionRequest::class.java, requireArguments().getString("request_params"))
        taskData?.let {
            val offlineMode = requireArguments().getBoolean("offline")
            if (viewModel.searchPending) {
                viewModel.searchPending = false
                // Launched in the view model's scope, so the search keeps running if this view is
                // destroyed.
                viewModel.viewModelScope.launch {
                    viewModel.trainSearchCoroutine(it, offlineMode)
                }
            }
            (view.findViewById<TextView>(R.id.header_trainsearch_overview)).text = requireContext().getString(R.string.haf_trainsearch_overview_header, it.getTrainName())
        }
        return view
    }

    /**
     * Pushes a details screen for the journey, first going back one screen when asked to.
     */
    fun openJourney(journey: Journey, popStopDetailFragment: Boolean) {
        val p = navigation()
        if (popStopDetailFragment) {
            (p as ScreenNavigation).goBack()
        }
        val f = JourneyDetailsScreen.newInstance(journey, null)
        (p as ScreenNavigation).push(f, ScreenNavigation.FLAG_PUSH)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
