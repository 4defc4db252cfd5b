/*
 * Lets the user pick a start, a destination and a travel date for a tariff search, then starts the
 * search on a background thread. The picked values live in the LiveData of searchSource, which the
 * screen reaches through dataHolder. Location results from the search screens are posted into
 * them, and observers copy them onto the buttons. setFilter sets the filter and the tariff context
 * of searchSource. search hands searchSource, the filter and a TariffNavigation to a
 * FilterRunnable.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

/**
 * The tariff search: start, destination and travel date give the tariffs between them (HCI tariff
 * search, shown in the TariffListScreen by TariffNavigation). A filter string (setFilter) sets the
 * tariff context of the search.
 */
class TariffSearchFragment : TalnolorScreen() {

    /**
     * The request the search reads (FilterRunnable): start, destination, time and tariff context.
     */
    val searchSource = ConnectionSupplier(null as String?)

    /**
     * The start, destination and time of [searchSource], as the screen's views set and show them.
     */
    val dataHolder = DataHolder(searchSource)

    val searchConfig = LocationSearchConfiguration()

    /**
     * Until setFilter is called, the filter is built from null. onCreateView and search read
     * whichever filter is set at the time they run.
     */
    private var filter = TariffFilterString(null)

    /**
     * The casts give write access to the supplier's LiveData. A value that is not a
     * MutableLiveData fails here with a ClassCastException when the holder is built along with the
     * fragment.
     */
    class DataHolder(source: ConnectionSupplier) {
        @Suppress("UNCHECKED_CAST")
        val startLocation = source.startStopLive as MutableLiveData<Location?>

        @Suppress("UNCHECKED_CAST")
        val targetLocation = source.targetStopLive as MutableLiveData<Location?>

        @Suppress("UNCHECKED_CAST")
        val requestTime = source.stateLive as MutableLiveData<TalnolorDateTime?>
    }

    /**
     * Call this before the view is created for dateHide to take effect, because onCreateView reads
     * it only once.
     */
    fun setFilter(filter: TariffFilterString) {
        this.filter = filter
        searchSource.source = filter.tariffContext
    }

    /**
     * No date means now.
     */
    fun formatDate(dateTime: TalnolorDateTime?, type: DateFormatType): String =
        if (dateTime == null) getString(R.string.haf_date_now)
        else StringUtils.getNiceDate(requireContext(), dateTime, false, type)

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Each key ties a location search result to one button's LiveData. The target key matches
        // the one showTargetSearch passes.
        with(FragmentResultManager) {
            register("tariffSearchInput", this@TariffSearchFragment) { _, result ->
                onLocationResult(dataHolder.startLocation, result)
            }
            register("tariffSearchTarget", this@TariffSearchFragment) { _, result ->
                onLocationResult(dataHolder.targetLocation, result)
            }
        }
    }

    private fun onLocationResult(target: MutableLiveData<Location?>, result: Bundle) {
        // A canceled search leaves the location as it was. postValue delivers the new location to
        // the observers on the main thread.
        if (!result.getBoolean("LocationSearch.Canceled")) {
            target.postValue(Location.createLocation(result.getString("LocationSearch.ResultLocation")))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_tariffsearch)
        val context = requireContext()
        val startButton = Button(context).apply {
            setText(R.string.haf_hint_start)
            setOnClickListener(TariffSearchClickListener(this@TariffSearchFragment, 0))
        }
        val targetButton = Button(context).apply {
            setText(R.string.haf_hint_target)
            setOnClickListener { showTargetSearch() }
        }
        val dateButton = DateTimeButton(context, null).apply {
            // The date button starts with the now text, from formatDate with null, until
            // requestTime gives a value.
            setText(formatDate(null, DateFormatType.NORMAL))
            setOnClickListener(TariffSearchClickListener(this@TariffSearchFragment, 1))
        }
        val searchButton = Button(context).apply {
            setText(R.string.haf_nav_title_tariffsearch)
            setOnClickListener { search() }
        }
        // A null location shows the hint again, and the content description is built from whatever
        // text the button then shows.
        dataHolder.startLocation.observe(viewLifecycleOwner) { location ->
            startButton.text = location?.name ?: getString(R.string.haf_hint_start)
            startButton.contentDescription = getString(R.string.haf_descr_tariffsearchscreen_tariff_from, startButton.text)
        }
        dataHolder.targetLocation.observe(viewLifecycleOwner) { location ->
            targetButton.text = location?.name ?: getString(R.string.haf_hint_target)
            targetButton.contentDescription = getString(R.string.haf_descr_tariffsearchscreen_tariff_to, targetButton.text)
        }
        val dateObserver = ChangeObserver3(dateButton, this, 3)
        // Each requestTime change is forwarded to dateObserver, which is bound to the date button.
        dataHolder.requestTime.observe(viewLifecycleOwner) { dateObserver.onChanged(it) }
        if (filter.dateHide) {
            dateButton.visibility = View.GONE
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(startButton)
            addView(targetButton)
            addView(dateButton)
            addView(searchButton)
        }
    }

    /**
     * Builds a fresh configuration each time instead of using searchConfig. The cast of
     * viewNavigator throws a ClassCastException when it is not a ScreenNavigation.
     */
    private fun showTargetSearch() {
        val config = LocationSearchConfiguration()
        config.hint = getString(R.string.haf_hint_target)
        val searchFragment = LocationSearchFragment()
        searchFragment.setTitle(getString(R.string.haf_hint_target))
        searchFragment.putLocationSearchArgs(config, "tariffSearchTarget", 1)
        (viewNavigator as ScreenNavigation).navigateTo(searchFragment, ScreenNavigation.FLAG_PUSH)
    }

    /**
     * Searches on its own thread; TariffNavigation shows the tariff list or the problem.
     */
    private fun search() {
        // Each tap starts a new thread with the same searchSource and the filter set at that
        // moment.
        Thread(FilterRunnable(searchSource, filter, TariffNavigation(requireContext(), viewNavigator, false, this, true))).start()
    }
}
