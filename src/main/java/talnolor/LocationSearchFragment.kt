/*
 * Arguments are read in onCreate, and onCreateView then builds the suggestion adapter and a
 * SuggestionAggregator whose live results, status text and loading flag feed the adapter and
 * searchActive. Each edit of the input runs updateResults, which passes the text as the query to
 * both adapter and aggregator. A tapped suggestion goes through selectLocation to setLocation,
 * which dispatches a result bundle through FragmentResultManager and navigates back. onDestroyView
 * cancels the running search and drops the aggregator and input, so later calls through these
 * fields do nothing.
 */
package talnolor

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.SimpleCurrentPositionResolver

/**
 * The location search screen of another version.
 */
typealias LocationSearchScreen = LocationSearchFragment

/**
 * Screen for choosing a location: the text typed into its input is searched (history, timetable
 * server, offline timetable, contacts) and the suggestions are listed below it; choosing one fills
 * the input and returns the location to the opener under its request key (see
 * [putLocationSearchArgs]). Without text or without a match the list shows the search's status
 * text.
 */
class LocationSearchFragment : TalnolorScreen() {

    /**
     * Something that takes a location chosen on its own screen (current position, map).
     */
    interface PositionSelectionListener {
        val screen: TalnolorScreen
    }

    /**
     * Follows the aggregator's loading flag; a null value counts as not loading.
     */
    var searchActive = false
    var inputEditText: EditText? = null
    var voiceButton: View? = null
    var clearButton: View? = null
    var adapter: LocationSuggestionAdapter? = null
    var suggestions: SuggestionAggregator? = null
    /**
     * Only setLocation writes this, so it holds the last location taken as the result, or null.
     */
    var location: Location? = null
        private set

    /**
     * Stays a default configuration when the arguments carry none, so hint and initial text are
     * then null.
     */
    private var config = LocationSearchConfiguration()
    private var result: LocationSearchResult? = null

    fun setTitle(title: CharSequence?) {
        this.title = title?.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            (args.getSerializable("LocationSearchScreen.LocationSearchConfiguration") as LocationSearchConfiguration?)?.let { config = it }
            // When no result target is given, setLocation only fills the input and neither
            // dispatches nor navigates back.
            result = args.getSerializable("LocationSearch.LocationResult") as LocationSearchResult?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_location_search, container, false)
        val context = requireContext()

        val suggestionAdapter = LocationSuggestionAdapter(context, config)
        suggestionAdapter.listener = LocationSuggestionAdapter.Listener { selected -> selectLocation(selected) }
        adapter = suggestionAdapter
        view.findViewById<RecyclerView>(R.id.list_location_search_suggestions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = suggestionAdapter
        }

        // The second argument is true unless the configured search method is OFFLINE.
        val aggregator = SuggestionAggregator(
            context,
            MainConfig.instance.searchMethod != MainConfig.SearchMethod.OFFLINE,
            MainConfig.instance.isSearchNotOnline,
            false,
            null,
            null,
            false
        )
        suggestions = aggregator
        aggregator.resultsLive.observe(viewLifecycleOwner, DispatchingObserver(suggestionAdapter, 4))
        aggregator.statusTextLive.observe(viewLifecycleOwner) { text ->
            suggestionAdapter.headerText = text
            suggestionAdapter.notifyDataSetChanged()
        }
        aggregator.loadingLive.observe(viewLifecycleOwner) { loading -> searchActive = loading == true }
        // The contact permission notice is added only when a contacts provider exists and both
        // permission checks return true.
        if (aggregator.providers.containsKey(Suggestion.SuggestionKind.CONTACTS)
            && ContactPermissionUtils.needsContactPermission(context)
            && ContactPermissionUtils.shouldShowContactPermissionView()
        ) {
            val notice = NoticeFactory.createNotice(NoticeType.CONTACT_PERMISSION)
            notice.clickListener = LocationOrContactClickListener(this, 1)
            // Closing removes this notice from the adapter's list and refreshes the rows.
            notice.close = View.OnClickListener {
                ContactPermissionUtils.setUserClosedPermissionInfo(false)
                suggestionAdapter.notices.remove(notice)
                suggestionAdapter.notifyDataSetChanged()
            }
            suggestionAdapter.notices.add(notice)
            suggestionAdapter.markFirstNotice()
        }
        // the rows show their distance from the last known position
        SimpleCurrentPositionResolver(context).getLastPosition { positioning ->
            positioning?.let { AppUtils.runOnUiThread(SetLocationRunnable(suggestionAdapter, it.point)) }
        }

        voiceButton = view.findViewById(R.id.button_location_search_voice)
        clearButton = view.findViewById<View>(R.id.button_location_search_clear)?.apply {
            setOnClickListener { inputEditText?.setText("") }
        }
        inputEditText = view.findViewById<EditText>(R.id.input_location_search).apply {
            hint = config.hint
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    updateResults()
                }
            })
            // The first non-null of initialName, initialInput and the initial location's name is
            // used; setText fires the watcher above, so this already runs a search.
            setText(config.initialName ?: config.initialInput ?: config.initialLocation?.name)
        }
        updateResults()
        return view
    }

    /**
     * Searches the input's text and shows or hides the clear and voice buttons for it.
     */
    fun updateResults() {
        // A missing input or text becomes the empty query.
        val query = inputEditText?.text?.toString().orEmpty()
        adapter?.query = query
        suggestions?.setQuery(query)
        ViewUpdateTask(this, 12).run()
    }

    /**
     * Takes the location as the result: fills the input with its name and hands it to the opener.
     */
    fun setLocation(location: Location) {
        this.location = location
        inputEditText?.setText(location.name)
        // Without a result target the method ends here, after the input has been filled.
        val result = result ?: return
        val bundle = Bundle()
        bundle.putBoolean("LocationSearch.Canceled", false)
        bundle.putString("LocationSearch.ResultLocation", location.getLocationAsString())
        (result.data as? Int)?.let { bundle.putInt("LocationSearch.ResultId", it) }
        FragmentResultManager.dispatchResult(result.requestKey, bundle)
        (viewNavigator as? ScreenNavigation)?.goBack()
    }

    private fun selectLocation(suggestion: Suggestion) {
        // The running search is cancelled first; setLocation's setText then fires the watcher,
        // which starts a new query with the chosen location's name.
        suggestions?.cancelSearch()
        setLocation(suggestion.location)
    }

    override fun onDestroyView() {
        suggestions?.cancelSearch()
        // Clearing these makes later updateResults or selectLocation calls skip the search through
        // their safe calls.
        suggestions = null
        inputEditText = null
        super.onDestroyView()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}

