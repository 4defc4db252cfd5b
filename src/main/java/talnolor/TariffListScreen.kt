/*
 * Shows a list of tariffs with an expandable filter header, an optional variant spinner and
 * pull-to-refresh. onAttach reads the arguments and picks one of four sources: a connection, a
 * location, an info box or search parameters. From that source it fills tariffLoader,
 * headerAdapter and tariffScreenViewModel. onCreateView inflates the layout, binds its views to
 * the view model's LiveData and starts loading the config. Each new tariffs value rebuilds the
 * list adapter in updateTariffList, and filter choices are written into filterState before the
 * current adapter rebuilds its items. The lateinit fields are set only in onAttach, so onAttach
 * must have arguments for one source before the loader is touched.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.JsonParser

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Location
import de.talnolor.tariff.TariffEntryClickHandler
import de.talnolor.tariff.TariffListAdapter
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandableHeaderView
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.livedata.bindEnabled
import de.talnolor.utils.livedata.bindVisibleOrGone

import java.util.Locale

class TariffListScreen : EditTextBinding(), TariffFilterSelectionListener {
    /**
     * Read once when the screen is constructed; onCreateView uses it to choose between the simple
     * and the default tariff theme.
     */
    val simpleMode = MainConfig.instance.tariffLayoutMode == MainConfig.TariffLayoutMode.SIMPLE
    /**
     * Starts disabled; onAttach enables it only for modal screens, and then back finishes the
     * whole activity instead of popping this screen.
     */
    val backPressCallback: BackPressCallback = object : BackPressCallback(false) {
        override fun handleBack() {
            requireActivity().finish()
        }
    }

    var refreshMenuAction: RefreshMenuAction? = null
    var filterHeader: ExpandableHeaderView? = null
    var filtersContainer: ViewGroup? = null
    var progressBar: ProgressBar? = null
    var tariffList: RecyclerView? = null
    var tariffListAdapter: TariffListAdapter? = null
    var upperMessageList: CustomListView? = null
    /**
     * When this is null, a filter selection changes nothing stored and only tracks the event and
     * rebuilds the adapter items.
     */
    var filterState: TariffFilterInfo? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var variantSelection: LinearLayout? = null
    var variantSpinner: Spinner? = null
    lateinit var tariffLoader: TariffFilterViewModel
    lateinit var headerAdapter: HeaderAdapter
    lateinit var tariffScreenViewModel: TariffViewModel

    /**
     * item indexes filter.values, so an out-of-range index throws. The chosen value replaces any
     * earlier one for the same category, and persistent filters are also saved to storage under
     * that category.
     */
    override fun onTariffFilterSelected(filter: TariffFilter, item: Int) {
        filterState?.tariffFilterState?.let {
            val value = filter.values[item]
            it.selectedValues[filter.category] = value
            if (filter.isPersistent) {
                it.storage.save(filter.category, value)
            }
        }
        Webbug.trackEvent("tarifffilter-selected", Webbug.Param("type", filter.category.lowercase(Locale.getDefault())))

        tariffListAdapter?.rebuildItems()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The sources are tried in a fixed order: connection, location, info box, then search
        // parameters. For example, if both a connection and a location are passed, only the
        // connection is used. Without arguments no branch runs, and the lateinit tariffLoader then
        // throws when it is read below.
        if (arguments != null) {
            val connectionJson = requireArguments().getString("de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION")
            val locationJson = requireArguments().getString("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION")
            val locationObject = Location.createLocation(locationJson)
            val infoBox = requireArguments().getParcelable<JsonParcel>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX")?.getData(TariffInfo.serializer())
            val searchParams = requireArguments().getParcelable<TariffSearchParams>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS")
            val isModal = requireArguments().getBoolean("de.talnolor.tariff.TariffListScreen.EXTRA_MODAL")
            backPressCallback.isEnabled = isModal
            if (connectionJson != null) {
                // The request parameters are read only in the connection case and go to the header
                // binder together with the parsed connection.
                val reqParams = AbstractRequestParams.deserialize(RequestParams::class.java, requireArguments().getString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS"))
                val connectionObject = JsonParser().parse(connectionJson).asJsonObject
                val jsonConnection = JsonConnection(connectionObject)
                tariffLoader = TariffLoader(this, requireContext(), provideTalnolorViewNavigation(), jsonConnection)
                headerAdapter = HeaderViewBinder(jsonConnection, reqParams)
                tariffScreenViewModel = TariffAdapterHolder(tariffLoader);
            } else if (locationObject != null) {
                // The location must carry a tariff; a location without one makes the non-null
                // assertion throw.
                tariffLoader = TalnolorViewModel(requireContext(), provideTalnolorViewNavigation(), locationObject.tariff!!)
                headerAdapter = HeaderViewBinder(requireContext(), locationObject)
                tariffScreenViewModel = TariffListHolder(tariffLoader);
            } else if (infoBox != null) {
                var infoBoxGrpDef: TariffInfoGroup? = requireArguments().getParcelable<JsonParcel>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF")?.getData(TariffInfoGroup.serializer())
                // The group definition for swipable boxes is dropped unless this setting is on,
                // and it defaults to off.
                if (!AppSettings.instance.getBoolean("TARIFFSCREEN_SWIPABLE_BOXES", false))
                    infoBoxGrpDef = null//swipable box feature switched OFF

                val headerView = TariffHeaderController(infoBox, infoBoxGrpDef)
                // The typed reference feeds the view model, and also stores the same instance in
                // tariffLoader so that later calls share one loader.
                val loader = TariffInfoBoxViewModel(requireContext(), headerView.selectedInfoBox).also { tariffLoader = it }
                tariffScreenViewModel = TariffInfoItem(loader, headerView.selectedInfoBox);
                headerAdapter = headerView
            } else if (searchParams != null) {
                // Search results use a header adapter that only hides the stub, so no journey or
                // location header is shown.
                headerAdapter = HeaderHidingStubAdapter()
                val loader = TariffSearchViewModel(requireActivity(), provideTalnolorViewNavigation(), searchParams, isModal).also { tariffLoader = it }
                tariffScreenViewModel = TariffListViewModel(loader);
            } else throw IllegalArgumentException("Insufficient screen parameters provided")

        }

        // Registering with this screen as lifecycle owner removes the callback again when the
        // screen is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)

        // Filter configuration results are observed for the screen's lifetime rather than the
        // view's, so they are also delivered while no view exists.
        tariffLoader.configResult.observe(this, TariffFilterObserver(this, 0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is applied before inflating, so the inflated views resolve their attributes
        // from the chosen tariff style; force=true overrides values already present in the theme.
        requireContext().theme.applyStyle(if (simpleMode) de.talnolor.android.R.style.HaConTheme_SimpleTariff else de.talnolor.android.R.style.HaConTheme_DefaultTariff, true)
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_tariff_list, container, false) as ViewGroup
        tariffList = view.findViewById(de.talnolor.spf.R.id.list_tariff_view)
        progressBar = view.findViewById(de.talnolor.spf.R.id.progress_load_tariffs)
        filtersContainer = view.findViewById(de.talnolor.spf.R.id.container_tariff_filters)
        upperMessageList = view.findViewById(de.talnolor.spf.R.id.rt_upper_message_list)
        swipeRefresh = view.findViewById(de.talnolor.spf.R.id.swipe_refresh)
        variantSelection = view.findViewById(de.talnolor.spf.R.id.tariff_variant_selection)
        variantSpinner = view.findViewById(de.talnolor.spf.R.id.spinner_selected_tariff_variant)
        filterHeader = view.findViewById(de.talnolor.spf.R.id.header_tariff_filters)
        // The list listener and the tracking listener are both notified on each expand or
        // collapse.
        filterHeader?.expandListeners?.add(ExpandableHeaderView.RecyclerViewExpandListener(tariffList))
        filterHeader?.expandListeners?.add(ExpandListener())

        val headerStub = view.findViewById<ViewStub>(de.talnolor.android.R.id.header_container)
        headerAdapter.hideHeaderStub(headerStub)

        // These observers use the view lifecycle, so they detach when the view is destroyed and
        // are added again on each recreation.
        tariffScreenViewModel.tariffs.observe(viewLifecycleOwner) { updateTariffList() }
        progressBar?.bindVisibleOrGone(viewLifecycleOwner, tariffScreenViewModel.showProgress)
        tariffList?.bindVisibleOrGone(viewLifecycleOwner, tariffScreenViewModel.hasFilter)
        variantSelection?.bindVisibleOrGone(viewLifecycleOwner, tariffScreenViewModel.hasVariants)
        // filterOpen and canRefresh (next line) both set swipeRefresh's enabled state, so
        // whichever emits last decides it.
        swipeRefresh?.bindEnabled(viewLifecycleOwner, tariffScreenViewModel.filterOpen)
        tariffScreenViewModel.canRefresh.observe(viewLifecycleOwner) { swipeRefresh?.isEnabled = it }
        // A pull reloads the config through the loader held by the view model, and
        // refreshRequested below then drives the spinner.
        swipeRefresh?.setOnRefreshListener { tariffScreenViewModel.tariffLoader.loadConfig() }
        variantSpinner?.onItemSelectedListener = VariantSelectionListener(tariffScreenViewModel)
        // Runs on every view creation, so returning to this screen with a new view reloads the
        // config.
        tariffLoader.loadConfig()

        tariffScreenViewModel.refreshRequested.observe(viewLifecycleOwner) { swipeRefresh?.isRefreshing = it }
        tariffScreenViewModel.filterText.observe(viewLifecycleOwner) { title = it }
        // A null variants value gives an empty spinner adapter.
        tariffScreenViewModel.variants.observe(viewLifecycleOwner) { variants ->
            variantSpinner?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, variants.orEmpty())
        }
        variantSpinner?.bindVisibleOrGone(viewLifecycleOwner, tariffScreenViewModel.spinnerVisible)
        view.findViewById<View>(de.talnolor.android.R.id.text_variant_selection_error)?.bindVisibleOrGone(viewLifecycleOwner, tariffScreenViewModel.isVariantListEmpty)
        return view
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tariff-overview")
    }

    /**
     * Builds new adapters each time from the current tariffs value, for both the message list and
     * the tariff list.
     */
    fun updateTariffList() {
        val tariffsList = tariffScreenViewModel.tariffs.value
        val mapping = MessageMapping.getInstance(context)

        upperMessageList?.let {
            it.adapter = ViewListAdapter(context, mapping.messageMap["TariffDetailsHeader"], tariffsList)
            it.onItemClickListener = JourneyMessageClickListener(context)
            // The message list takes space only when the header message mapping yields at least
            // one item.
            it.visibility = if (it.adapter.getItemCount() > 0) View.VISIBLE else View.GONE
        }

        // The filter state is handed on only when it reports a valid filter; otherwise the adapter
        // gets null.
        val selectedFilter = filterState.takeIf { it?.hasValidFilter == true }?.tariffFilterState

        // This replaces the previous adapter; onTariffFilterSelected calls rebuildItems on
        // whichever adapter was created last.
        tariffListAdapter = TariffListAdapter(
            context,
            tariffsList,
            tariffsList,
            true,
            selectedFilter,
            TariffEntryClickHandler(requireActivity(), provideTalnolorViewNavigation()),
            MainConfig.instance.parseTariffListMode("TARIFFSCREEN_TARIFF_LIST_MODE", MainConfig.TariffListMode.GROUPED)
        )
            .also { tariffList?.adapter = it }
    }

    /**
     * Only sends tracking events for the filter header, distinguished by the state parameter.
     */
    class ExpandListener: ExpandableHeaderView.OnExpandListener {
        override fun onExpanded() {
            Webbug.trackEvent("tarifffilter-expand-pressed", Webbug.Param("state", "expanded"))
        }

        override fun onCollapsed() {
            Webbug.trackEvent("tarifffilter-expand-pressed", Webbug.Param("state", "collapsed"))
        }
    }

    class VariantSelectionListener(val tariffScreenViewModel: TariffViewModel) : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
            //do nothing
        }
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The entry without a tariff context is the selection hint
            val variantLabelHint = tariffScreenViewModel.variants.value?.indexOfFirst { it.tariffContext == null } ?: -1
            val isHintSelected = variantLabelHint == position
            if (!isHintSelected) {
                val selectedTariffContext = tariffScreenViewModel.variants.value?.get(position)?.tariffContext
                val loader = tariffScreenViewModel.tariffLoader
                // Reloads only for a search loader, and only when the context actually changes, so
                // selecting the current variant again does not trigger a new load.
                if (loader is TariffSearchViewModel && loader.tariffSearchRequestParams.tariffContext != selectedTariffContext) {
                    loader.tariffSearchRequestParams.tariffContext = tariffScreenViewModel.variants.value?.get(position)?.tariffContext
                    loader.loadConfig()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // The title is set at construction; in onCreateView the filterText observer assigns title
        // again whenever it emits.
        setTitle(de.talnolor.spf.R.string.haf_nav_title_tariff)
        hasFixedTitle = true
    }
}
