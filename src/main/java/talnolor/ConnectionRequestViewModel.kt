/*
 * Publishes a connection request's start, target, time and option state as observable values for a
 * UI to bind to, all derived from the params in requestParamsHolder. Setters write into the holder
 * through modify, and refresh re-derives every posted value from the current params. Only
 * setRequestTime re-posts a value itself (the now button); setShowOptions changes the params but
 * no observable. The departure flag is kept in the view model, not in the holder, and is read and
 * written through get and set.
 */
package talnolor

import android.content.Context
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.spf.R
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.Text
import de.talnolor.utils.options.ManagePassengersDescriptionProvider

/**
 * Without an explicit holder, every instance reads and writes the params of
 * ConnectionRequestStore.
 */
class ConnectionRequestViewModel(
        val context: Context,
        val requestParamsHolder: ObservableParams<ConnectionRequestParams> = ConnectionRequestStore
) : ConnectionRequestCallbacks, ConnectionRequestListener, PreferenceSource {

    val loading = ObservableValue(false)
    val fromName = ObservableValue<CharSequence?>()
    /**
     * Pairs the tag id R.id.tag_drag_and_drop with state.start, as posted by updateFrom.
     */
    val fromLocation = ObservableValue<PairValue<Int, Any?>>()
    val fromText = ObservableValue<Text?>()
    val showOptions = ObservableValue(true)
    val clearEnabled = ObservableValue<Boolean>()
    val toName = ObservableValue<CharSequence?>()
    val toLocation = ObservableValue<PairValue<Int, Any?>>()
    val toText = ObservableValue<Text?>()
    val swapEnabled = ObservableValue(false)
    val dateEnabled = ObservableValue<Boolean>()
    /**
     * Holds the current position only when all location permissions are granted, otherwise null.
     */
    val fromLocationValue = ObservableValue<PairValue<Int, Any?>>()
    val fromLocationPresent = ObservableValue<Boolean>()
    val nowButtonVisible = ObservableValue<Boolean>()
    val requestEnabled = ObservableValue<Boolean>()
    val optionsSummaryPresent = ObservableValue<Boolean>()
    val optionsText = ObservableValue<Text?>()
    val passengersEnabled = ObservableValue<Boolean>()
    val optionsHintVisible = ObservableValue<Boolean>()
    val optionsDescription = ObservableValue<CharSequence?>()
    val swipeToDeleteEnabled = ObservableValue<Boolean>()
    val passengersDescription = ObservableValue<CharSequence?>()

    /**
     * A Lazy, so the checker is built on first use of value, which is the refresh run from init.
     */
    val permissionChecker = lazy { LocationPermissionChecker(context) }

    /**
     * Reads the holder on every access rather than caching, so each method sees the params as they
     * are when it runs.
     */
    val state: ConnectionRequestParams get() = requestParamsHolder.get()

    init {
        // Runs after all fields above are initialised, in declaration order; moving this block
        // above them would make refresh post into null fields.
        refresh()
    }

    override fun setShowOptions(showOptions: Boolean) {
        requestParamsHolder.modify { optionsVisible = showOptions }
    }

    override fun isShowOptions(): Boolean {
        return state.optionsVisible
    }

    override fun setRequestTime(value: TalnolorDateTime?) {
        // The request time decides whether the now button shows, so it is re-posted right after
        // the change.
        requestParamsHolder.modify { changeRequestTime(value, false) }
        updateNowButton()
    }

    override fun getRequestTime(): TalnolorDateTime? {
        return state.requestTime
    }

    /**
     * Whether the request time is a departure time, as chosen in the date/time picker.
     */
    var departure = true

    /**
     * Exposes departure through get and set.
     */
    override fun get(): Boolean = departure

    override fun set(value: Boolean) {
        departure = value
    }

    fun refresh() {
        updateFrom()
        updateTo()
        // Checked on each refresh, so a permission granted since the last refresh takes effect
        // here.
        val hasLocationPermission = permissionChecker.value.areAllPermissionsGranted()
        fromLocationValue.postValue(PairValue(R.id.tag_drag_and_drop,
                if (hasLocationPermission) LocationUtils.createCurrentPosition(context) else null))
        fromLocationPresent.postValue(state.startReference == null)
        updateNowButton()
        updateOptions()
    }

    fun updateNowButton() {
        val settings = AppSettings.instance
        val isOptionAllowed = settings.getBoolean("REQUEST_NOW_BUTTON_SHOW", true)
        // Shown only with a request time and the setting on (default true); a null requestTime
        // hides it.
        nowButtonVisible.postValue(isOptionAllowed && state.requestTime != null)
    }

    fun updateOptions() {
        val optionsDescriptionProvider = ConnectionOptionDescriptionProvider(context, state)
        val optionsDescriptionShort: CharSequence = OptionDescriptionView.getOptionDescriptionText(optionsDescriptionProvider, context.resources)
        optionsDescription.postValue(optionsDescriptionShort)
        // When this setting is off, optionsHintVisible is never posted and keeps its earlier
        // value.
        if (AppSettings.instance.isRequestShowOptionDescription) {
            optionsHintVisible.postValue(optionsDescriptionProvider.getOptionsDescription().isNotEmpty())
        }
        // Called after the hint check, so only the summary flag, the options text and the swipe
        // flag use the description with this setting.
        optionsDescriptionProvider.setAlwaysShowProducts(false)
        val optionsPresent = optionsDescriptionProvider.getOptionsDescription().isNotEmpty()
        optionsSummaryPresent.postValue(optionsPresent)
        if (optionsPresent) {
            optionsText.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options_checked))
        } else {
            optionsText.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options))
        }
        val isSwipeEnabled = AppSettings.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
        // Swipe to delete needs both options present and REQUEST_OPTION_SWIPE_TO_DELETE on
        // (default false).
        swipeToDeleteEnabled.postValue(optionsPresent && isSwipeEnabled)
        val personsDescriptionProvider = ManagePassengersDescriptionProvider(state, context, true)
        passengersDescription.postValue(personsDescriptionProvider.optionsDescription)
    }

    fun updateFrom() {
        // A startName param takes precedence; start.name is used only when it is absent.
        var fromName: String? = state.getParam("startName", false) as String?
        if (fromName == null) {
            val fromLocation = state.start
            if (fromLocation != null) {
                fromName = fromLocation.name
            }
        }
        this.fromName.postValue(fromName)
        this.fromLocation.postValue(PairValue(R.id.tag_drag_and_drop, state.start))
        // With no name the text is null rather than a resource with an empty name.
        fromText.postValue(if (fromName != null) {
            Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_from, fromName)
        } else null)
    }

    fun updateTo() {
        // Unlike updateFrom, no name param is consulted; the name comes only from state.target.
        val toLocation = state.target
        var toName: String? = null
        if (toLocation != null) {
            toName = toLocation.name
        }
        this.toName.postValue(toName)
        this.toLocation.postValue(PairValue(R.id.tag_drag_and_drop, state.target))
        toText.postValue(if (toName != null) {
            Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_to, toName)
        } else null)
    }
}
