/*
 * Options screen for a station board request that rebuilds its request scope and option UI group
 * from fragment arguments. It builds a direction option view and a location handler, and opens a
 * location search whose result comes back under a fragment result key. newInstance packs the
 * arguments into JsonParcel values, and the lazy properties unpack them. When a value is missing
 * they fall back to the current global request and to the bundled UI definitions.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.options.RequestOptionsUtils
import kotlinx.serialization.json.Json

class StationTableFragment : OptionsFragment<StationTableParams>() {

    /**
     * Stays null until createPresenter runs, so onResult drops any location result that arrives
     * before then.
     */
    private var presenter: StationTableLocationHandler? = null

    /**
     * Reads the scope from the arguments and falls back to the current global request when no parcel
     * is present.
     * requireArguments throws if no arguments were set.
     */
    val scope: RequestParamsDataSource.Scope2 by lazy {
        val arguments = requireArguments()
        val serializer = RequestParamsDataSource.Scope2.serializer()
        val parcel = arguments.getParcelable<JsonParcel>("de.talnolor.arguments.VM_SCOPE")
        val stored: RequestParamsDataSource.Scope2? = if (parcel != null) {
            // Gsonable and SerializableX payloads already hold the object and are only cast. A
            // bundle payload is decoded from its JSON string with the kotlinx serializer, and a
            // null string gives null.
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as RequestParamsDataSource.Scope2?
                is JsonParcel.Payload.FromSerializableX -> content.data as RequestParamsDataSource.Scope2?
                is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
            }
        } else {
            null
        }
        stored ?: RequestParamsDataSource.Scope2.CurrentGlobalRequest
    }
    /**
     * The initializer reads scope only when the view model is first requested, so that access also
     * resolves the scope.
     */
    override val viewModel: RequestParamsViewModel<StationTableParams> by lazy(RequestParamsViewModelInitializer(this) { scope })
    /**
     * Unlike scope, this tolerates missing arguments. A parcel written by newInstance always
     * exists, so a null here then comes from the stored payload data being null.
     */
    private val uiGroup: OptionUiGroup? by lazy {
        val arguments = getArguments()
        if (arguments != null) {
            val gson = RequestOptionsUtils.parser.gson
            val parcel = arguments.getParcelable<JsonParcel>("de.talnolor.arguments.UI_GROUP")
            if (parcel != null) {
                when (val content = parcel.content) {
                    is JsonParcel.Payload.FromGsonable -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromSerializableX -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromBundle -> gson.fromJson(content.json, OptionUiGroup::class.java)
                }
            } else {
                null
            }
        } else {
            null
        }
    }
    /**
     * Uses the UI group from the arguments when present; otherwise loads the station table options
     * from the raw resource, which needs the context.
     */
    private val defaultUiGroup: OptionUiGroup by lazy {
        (uiGroup ?: RequestOptionsUtils.getUiDefinitions(getContext(), de.talnolor.android.R.raw.haf_gui_station_table_options))
    }
    /**
     * Null nameId becomes empty, so a group without one listens on "stationBoardDirection" and a
     * group named "x" on "xstationBoardDirection".
     */
    private val resultKey: String by lazy {
        getOptionGroup().nameId.orEmpty() + "stationBoardDirection"
    }

    public override fun getOptionGroup(): OptionUiGroup = defaultUiGroup

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered on attach under resultKey, the same key the location search is given in
        // StationSearchClickListener.
        FragmentResultManager.register(resultKey, this, object : BundleResultListener {

            public override fun onResult(requestKey: String, result: Bundle) {
                // A cancelled search leaves the current parameters untouched.
                if (result.getBoolean("LocationSearch.Canceled")) return
                // 700 is also the request code passed to the location search, so a result without
                // an id is handled like that search's result.
                val resultId: Int = result.getInt("LocationSearch.ResultId", 700)
                presenter?.onLocationResult(
                    Location.createLocation(result.getString("LocationSearch.ResultLocation")),
                    resultId,
                )
            }
        })
    }

    /**
     * Builds the direction view with the view model and option group, then creates the handler
     * that turns chosen locations into new parameters.
     */
    override fun createPresenter(context: Context): RequestOptionsViewBuilder<StationTableParams> {
        val viewModel: RequestParamsViewModel<StationTableParams> = this.viewModel
        val optionGroup: OptionUiGroup = getOptionGroup()
        val directionUi: DirectionOptionUi = DirectionOptionUi(context, viewModel, this@StationTableFragment, optionGroup)
        directionUi.mGroupClickListener = CallbackDispatcher(this@StationTableFragment)
        directionUi.clickListener = StationSearchClickListener()
        val navigationRef = provideTalnolorViewNavigation()
        // Reads the view model's current params each time it is called, not once at creation.
        val paramsProvider = { this.viewModel.params.value }
        presenter = StationTableLocationHandler(
            this@StationTableFragment,
            navigationRef, paramsProvider,
            this.viewModel::setParams,
        )
        return directionUi
    }

    /**
     * The back callback is used only when no UI group came in through the arguments.
     */
    public override fun usesBackCallback(): Boolean = uiGroup == null

    private inner class StationSearchClickListener : View.OnClickListener {

        /**
         * Opens a station search that suggests the last entries. Its result returns under
         * resultKey with code 700 to the listener registered in onAttach.
         */
        public override fun onClick(v: View) {
            val fragment = LocationSearchFragment()
            val configuration = LocationSearchConfiguration()
            configuration.isSuggestLast = true
            configuration.hint = requireContext().getString(de.talnolor.spf.R.string.haf_hint_station)
            fragment.putLocationSearchArgs(
                configuration,
                resultKey,
                700
            )
            (provideTalnolorViewNavigation() as ScreenNavigation).push(fragment, ScreenNavigation.FLAG_PUSH)
        }
    }

    companion object {

        /**
         * Both values are always stored as parcels, even a null uiGroup. The scope is written with
         * its kotlinx serializer and the group with Gson, matching the payload types that the lazy
         * properties read back.
         */
        fun newInstance(
            requestScope: RequestParamsDataSource.Scope2,
            uiGroup: OptionUiGroup?,
            rqCode: String?,
        ): StationTableFragment {
            val fragment = StationTableFragment()
            val args = Bundle()
            args.putParcelable(
                "de.talnolor.arguments.VM_SCOPE",
                JsonParcel(JsonParcel.Payload.FromSerializableX(requestScope, RequestParamsDataSource.Scope2.serializer()))
            )
            args.putParcelable(
                "de.talnolor.arguments.UI_GROUP",
                JsonParcel(JsonParcel.Payload.FromGsonable(uiGroup, RequestOptionsUtils.parser.gson))
            )
            args.putString("de.talnolor.fragmentarguments.RQ_CODE", rqCode)
            fragment.setArguments(args)
            return fragment
        }
    }
}
