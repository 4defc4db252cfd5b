/*
 * Builds the screen where the user enters a train search: a train name, an optional stop, date,
 * time and a country filter, all kept in one TrainPositionRequest. onAttach restores that request
 * from the arguments or builds a default one, and registers for location results. onCreateView
 * inflates the layout once, reuses it on later calls, and wires listeners that write straight into
 * the request. refreshViews copies the request back into the views on resume and after some edits.
 * Pressing search starts a TrainSearchLoadTask whose callback opens the overview screen or shows
 * an error toast, and onStop marks the latest task canceled.
 */
package talnolor

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType

/**
 * Screen to enter requests for train searches.
 */
class TrainSearchRequestFragment : TalnolorScreen() {

    /**
     * These flags are read once, when the fragment is constructed, and each defaults to false,
     * which hides its section in onCreateView.
     */
    val stopVisible = TalnolorAppConfig.instance.getBoolean("TRAINSEARCH_STOP_VISIBLE", false)
    val dateVisible = TalnolorAppConfig.instance.getBoolean("TRAINSEARCH_DATE_VISIBLE", false)
    val timeVisible = TalnolorAppConfig.instance.getBoolean("TRAINSEARCH_TIME_VISIBLE", false)
    val acceptOnlyNumbers =
        TalnolorAppConfig.instance.getBoolean("TRAINSEARCH_NAME_ACCEPT_ONLY_NUMBERS", false)
    /**
     * Null unless the setting is non-empty and the country section is enabled. Null hides the
     * country checkbox and the separator, and refreshViews then always leaves the checkbox
     * unchecked.
     */
    val uicFilter =
        TalnolorAppConfig.instance.settings.getString("TRAINSEARCH_UIC_FILTER", "")
            .takeIf { it.isNotEmpty() && TalnolorAppConfig.instance.getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false) }

    // Views
    var rootView: ViewGroup? = null
    var startInput: TextView? = null
    var stopInput: TextView? = null
    var clearStopButton: ImageButton? = null
    var dateCheckBox: CheckBox? = null
    var dateButton: DateTimeButton? = null
    var timeCheckBox: CheckBox? = null
    var timeButton: DateTimeButton? = null
    var timeNowButton: TextView? = null
    var countryCheckBox: CheckBox? = null
    var searchButton: OnlineOfflineSearchButton? = null

    /**
     * Holds every value the user enters. It is set in onAttach before any view exists, so the !!
     * uses in the listeners and in refreshViews depend on onAttach having run first.
     */
    var requestParams: TrainPositionRequest? = null
    var textWatcher: TextWatcher? = null
    var loadTask: TrainSearchLoadTask? = null
    var resultDelivered = false

    public override fun onAttach(context: Context) {
        super.onAttach(context)

        // The arguments may carry a serialized request under "ARG_REQUEST_PARAMS". If no request
        // results, the default below is built instead.
        arguments?.let {
            requestParams = AbstractRequestParams.deserialize(TrainPositionRequest::class.java, it.getString("ARG_REQUEST_PARAMS", null))
        }
        if (requestParams == null) {
            // The default request uses the current date and time, with the date applied and the
            // time ignored, and takes its products from the bits in an integer resource.
            requestParams = TrainPositionRequest().apply {
                setDateTime(TalnolorDateTime(), false)
                ignoreDate = false
                ignoreTime = true
                setProducts(
                    TalnolorProductsUtils.getProductSetAsString(
                        requireContext().resources.getInteger(R.integer.haf_default_trainsearch_request_product_bits)
                    )
                )
            }
        }

        setTitle(R.string.haf_nav_title_trainsearch)

        resultDelivered = true
        // This runs on every attach and binds a LocationResultListener to this fragment instance.
        FragmentResultManager.register("trainsearchRequest", this, LocationResultListener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated tree outlives view recreation. On a later call it is detached from its old
        // parent so it can be returned again, and the views found on the first call stay in use.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_trainsearch_request, container, false) as ViewGroup

            startInput = rootView!!.findViewById(R.id.trainsearch_input_start)
            // Switches the start field's keyboard to signed decimal numbers.
            if (acceptOnlyNumbers) {
                startInput?.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            stopInput = rootView!!.findViewById(R.id.trainsearch_input_stop)
            clearStopButton = rootView!!.findViewById(R.id.trainsearch_button_clear_stop)
            ViewUtils.setVisible(rootView!!.findViewById(R.id.trainsearch_layout_stop), stopVisible)

            dateCheckBox = rootView!!.findViewById(R.id.trainsearch_checkbox_date)
            dateButton = rootView!!.findViewById(R.id.button_date)
            dateButton!!.setOnClickListener(DateClickListener())
            ViewUtils.setVisible(rootView!!.findViewById(R.id.trainsearch_layout_date), dateVisible)

            timeCheckBox = rootView!!.findViewById(R.id.trainsearch_checkbox_time)
            timeButton = rootView!!.findViewById(R.id.button_time)
            timeButton!!.setOnClickListener(TimeClickListener())
            ViewUtils.setVisible(rootView!!.findViewById(R.id.trainsearch_layout_time), timeVisible)

            timeNowButton = rootView!!.findViewById(R.id.trainsearch_button_time_now)
            // The now button is shown only when both the date and the time sections are visible.
            ViewUtils.setVisible(
                rootView!!.findViewById(R.id.trainsearch_button_time_now),
                dateVisible && timeVisible
            )
            // The separator appears only when there is a date or time section above it and a
            // country checkbox below it.
            ViewUtils.setVisible(
                rootView!!.findViewById(R.id.trainsearch_separator_date_time),
                (dateVisible || timeVisible) && uicFilter != null
            )

            countryCheckBox = rootView!!.findViewById(R.id.trainsearch_checkbox_country)
            ViewUtils.setVisible(countryCheckBox, uicFilter != null)

            searchButton = rootView!!.findViewById(R.id.trainsearch_button_search)
        } else {
            ViewUtils.stripFromParent(rootView)
        }

        // A single watcher is created and reused. Removing it before adding it keeps a repeated
        // onCreateView from attaching it twice, which would deliver every text change twice.
        if (textWatcher == null) {
            textWatcher = TrainSearchTextWatcher(this)
        }
        startInput!!.removeTextChangedListener(textWatcher)
        startInput!!.addTextChangedListener(textWatcher)
        // Opens the location search for the stop; its result comes back under "trainsearchRequest".
        stopInput?.setOnClickListener(ClickActionListener(this, 13))
        // Clears the stop and refreshes, so the stop field shows empty text.
        clearStopButton?.setOnClickListener {
            requestParams!!.stopLocation = null
            refreshViews()
        }
        // A checked box means the date is used, so ignoreDate stores the inverse. The date
        // button's enabled state only follows on the next refreshViews call.
        dateCheckBox?.setOnClickListener {
            requestParams!!.ignoreDate = !dateCheckBox!!.isChecked
        }
        timeCheckBox?.setOnClickListener {
            requestParams!!.ignoreTime = !timeCheckBox!!.isChecked
        }
        // Sets the request to the current moment, turns the time on, and refreshes so that the
        // checkbox and both buttons show it.
        timeNowButton?.setOnClickListener {
            val tmpTime = TalnolorDateTime()
            requestParams!!.dateTime = tmpTime
            requestParams!!.ignoreTime = false
            refreshViews()
        }
        // Checking the box stores uicFilter as the request's filter, and unchecking it clears the
        // filter.
        countryCheckBox?.setOnClickListener {
            requestParams!!.countryFilter = if (countryCheckBox!!.isChecked) uicFilter else null
        }
        searchButton?.setOnSearchListener(object : OnlineOfflineSearchButton.OnSearchListener {
            override fun onSearch(view: View, isOnline: Boolean) {
                // Each search creates a new task, and only the latest one is kept for cancellation
                // in onStop. The button's offline variant searches the offline data.
                loadTask = TrainSearchLoadTask(
                    requireContext(),
                    TrainSearchResultCallback(requireContext(), viewNavigator, !isOnline, null),
                    requireActivity().supportFragmentManager,
                    null,
                    ProgressDialog(requireContext()).apply { setMessage(getString(R.string.haf_loading)) }
                )
                loadTask!!.execute(requestParams!!)
            }
        })

        return rootView
    }

    public override fun onResume() {
        super.onResume()

        refreshViews()
    }

    /**
     * Only the task from the most recent search is flagged. Earlier tasks were replaced in
     * loadTask when a new search started.
     */
    public override fun onStop() {
        super.onStop()

        loadTask?.canceled = true
    }

    /**
     * Copies the request into the views. It assumes onCreateView has already found them, because
     * the start input and both checkboxes are dereferenced with !!.
     */
    fun refreshViews() {
        val context = requireContext()
        requestParams!!.let { params ->
            startInput!!.text = params.trainName
            dateCheckBox!!.isChecked = !params.ignoreDate
            timeCheckBox!!.isChecked = !params.ignoreTime
            // With no stored dateTime the buttons show the current time, but the request itself
            // stays without a dateTime.
            val time = params.dateTime ?: TalnolorDateTime()

            dateButton?.run {
                // Each button is enabled only while its checkbox is checked; for example,
                // ignoreTime = true leaves the time button disabled.
                isEnabled = dateCheckBox!!.isChecked
                setText(StringUtils.getNiceDate(context, time, true, DateFormatType.SHORT))
                // The accessibility text joins the date prefix with the longer DESCRIPTION format,
                // while the button shows the SHORT format.
                contentDescription = getString(R.string.haf_descr_date_prefix) + " " +
                        StringUtils.getNiceDate(context, time, false, DateFormatType.DESCRIPTION)
            }

            timeButton?.run {
                isEnabled = timeCheckBox!!.isChecked
                val niceTime = StringUtils.getNiceTime(context, time)
                setText(niceTime)
                contentDescription = getString(R.string.haf_descr_time_prefix) + " " + niceTime
            }

            // The stop field shows the stop's name, or empty text when no stop is set.
            ViewUtils.setText(stopInput, if (params.stopLocation != null) params.stopLocation!!.name else "")

            countryCheckBox?.isChecked = uicFilter != null && params.countryFilter != null
        }
    }

    /**
     * Opens a TripDatePicker seeded with the request's dateTime. The chosen time replaces
     * dateTime, the listener's second value is ignored, and the views only update on the next
     * refreshViews call.
     */
    inner class DateClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            TripDatePicker(
                v.context,
                ResultListener { time, _ -> requestParams!!.dateTime = time },
                requestParams!!.dateTime,
                true
            ).show()
        }
    }

    /**
     * Opens the same picker with the same arguments and the same result handling as
     * DateClickListener.
     */
    inner class TimeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            TripDatePicker(
                v.context,
                ResultListener { time, _ -> requestParams!!.dateTime = time },
                requestParams!!.dateTime,
                true
            ).show()
        }
    }

    /**
     * Turns a finished search into navigation or an error toast. The host must be a
     * ScreenNavigation, or onResult throws ClassCastException.
     */
    class TrainSearchResultCallback constructor(
        val context: Context,
        val host: TalnolorViewHost,
        val offline: Boolean,
        dummy: TrainSearchTextWatcher?
    ) : TrainSearchLoadTask.Callback {

        /**
         * This requires a TrainPositionRequest. Any other AbstractRequestParams throws
         * ClassCastException.
         */
        public override fun onResult(requestParams: AbstractRequestParams) {
            val params = requestParams as TrainPositionRequest

            // Open overview
            val target = TrainSearchOverviewFragment()
            // The overview screen receives the serialized request under "request_params" and the
            // offline flag under "offline", and it is pushed onto the navigation stack.
            target.setArguments(
                Bundle().apply {
                    putString("request_params", params.serialize())
                    putBoolean("offline", offline)
                }
            )
            (host as ScreenNavigation).showScreen(target, ScreenNavigation.FLAG_PUSH)
        }

        public override fun onError(requestParams: AbstractRequestParams, problem: SearchProblem, shownLocation: Location?) {
            // The message is built from the problem together with the location that was shown. It
            // is toasted only when it is non-empty; otherwise the error passes silently.
            val message = ErrorMessageFormatter.formatErrorForOutput(context, problem, shownLocation)

            if (!TextUtils.isEmpty(message)) {
                UiUtils.showToast(context, message, Toast.LENGTH_LONG)
            }
        }
    }

    companion object {

        const val DEFAULT_FLAG = 0

    }
}
