package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.viewModels
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location

/**
 * The stations near a location, to pick one: the location comes as string in [ARG_LOCATION_KEY]
 * (type 98 stands for the current position). The pick goes to the opener under the key in
 * [ARG_REQUEST_KEY]: as "NearbyLocationsScreen.RESULT_LOCATION" when the screen is a tab of a
 * request screen, as a location search result when [openNearbyLocations] opened it as a picker.
 */
class NearbyStationFragment : TalnolorScreen() {

    val viewModel: NearbyStationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.spf.R.string.haf_history_title_nearby)
        if (viewModel.location == null) {
            viewModel.location = Location.createLocation(arguments?.getString(ARG_LOCATION_KEY))
            viewModel.refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(requireContext())
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            viewModel.stations.value?.getOrNull(position)?.let { onStationPicked(it) }
        }
        viewModel.stations.observe(viewLifecycleOwner) { stations ->
            adapter.clear()
            adapter.addAll(stations.map { it.name })
        }
        return listView
    }

    private fun onStationPicked(station: Location) {
        val args = requireArguments()
        if (!args.containsKey(ARG_RESULT_DATA)) {
            CallbackDispatcher2(this, 0).onLocationSelected(station)
            return
        }
        // Opened as a picker: answered like the location search, then closed.
        val bundle = Bundle()
        bundle.putBoolean("LocationSearch.Canceled", false)
        bundle.putString("LocationSearch.ResultLocation", station.getLocationAsString())
        (args.getSerializable(ARG_RESULT_DATA) as? Int)?.let { bundle.putInt("LocationSearch.ResultId", it) }
        FragmentResultManager.dispatchResult(args.getString(ARG_REQUEST_KEY, ""), bundle)
        (viewNavigator as? ScreenNavigation)?.goBack()
    }

    companion object {
        const val ARG_LOCATION_KEY = "ARG_LOCATION_KEY"
        const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_RESULT_DATA = "ARG_RESULT_DATA"

        /**
         * Opens the stations near [location] on [navigation] (with [flags]); the pick goes to
         * [result]'s request key as a location search result with its data as result id.
         */
        @JvmStatic
        fun openNearbyLocations(navigation: TalnolorViewHost, location: Location, result: LocationSearchResult, flags: Int) {
            val screen = NearbyStationFragment()
            screen.arguments = Bundle().apply {
                putString(ARG_LOCATION_KEY, location.getLocationAsString())
                putString(ARG_REQUEST_KEY, result.requestKey)
                putSerializable(ARG_RESULT_DATA, result.data)
            }
            (navigation as ScreenNavigation).showScreen(screen, flags)
        }
    }
}
