package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Transformations
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.livedata.BindingUtils
import java.util.Locale

/**
 * Object with methods to set up views inside push-abo specific fragments/screens.
 */
object PushAboViewBinder {

    /**
     * Layout of a single checkbox item
     */
    private val checkboxItemLayout = R.layout.haf_view_push_checkbox_item

    /**
     * Adds checkboxes for selecting the notification type/channel chosen by the user to the specified container.
     *
     * @param context Context to use, needs access to view layout inflater
     * @param container Parent view to insert checkboxes below
     * @param viewModel ViewModel with push-abo specific data to insert
     */
    @JvmStatic
    fun addChannelCheckboxes(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushEditViewModel) {
        // The abo is read once here; only a journey abo gets channel checkboxes.
        val abo = viewModel.abo.value

        // For any other abo type the container is left unchanged.
        if (abo !is JourneyPushAbo)
            return

        val inflater = LayoutInflater.from(context)

        // One checkbox per channel key. Boxes are added in the map's key iteration order.
        for (channel in viewModel.channelToggles.keys) {
            // Not attached on inflate; the box is added to the container only after it has been
            // configured.
            val view = inflater.inflate(checkboxItemLayout, container, false) as CheckBox

            view.text = channel.name

            // A channel without a toggle state still gets a checkbox, but it stays unbound.
            val state = viewModel.channelToggles[channel]
            if (state != null) {
                BindingUtils.bindCompoundButton(view, owner, state)
            }

            // Channels can only be enabled for journey abos. A channel without required types is
            // available, otherwise only if its types include journey details.
            view.isEnabled = if (viewModel.abo.value is JourneyPushAbo) {
                val flagTypes = channel.flagTypes
                flagTypes.isEmpty() || flagTypes.contains(Subscription.Type.DETAILS_JOURNEY)
            } else {
                false
            }

            container.addView(view)
        }
    }

    /**
     * Adds checkboxes for setting journey-related, low-level flags to the specified container.
     *
     * @param context Context to use, needs access to view layout inflater
     * @param container Parent view to insert checkboxes below
     * @param viewModel ViewModel with push-abo specific data to insert
     */
    @JvmStatic
    fun addFlagCheckboxes(context: Context, container: ViewGroup, viewModel: PushEditViewModel) {
        val inflater = LayoutInflater.from(context)
        // If no flag state exists yet, no flags count as active.
        val activeFlags = viewModel.activeFlags.value ?: ArrayList()

        for (item in viewModel.flags) {
            val view = inflater.inflate(checkboxItemLayout, container, false) as CheckBox

            view.text = item.name
            // The box is checked only if every flag of the option is active. For example, active
            // [A, B] with option [A, C] gives unchecked. An option with no flags is always
            // checked, because containsAll of an empty list is true.
            view.isChecked = activeFlags.containsAll(item.flags)

            container.addView(view)

            // The listener is attached after isChecked is set, so the initial state does not
            // trigger it.
            view.setOnCheckedChangeListener(FlagCheckListener(viewModel, item))
        }
    }

    /**
     * Adds checkboxes for setting the weekdays at which the user wants to receive notifications.
     *
     * @param context Context to use, needs access to view layout inflater
     * @param container Parent view to insert checkboxes below
     * @param viewModel ViewModel with push-abo specific data to insert
     */
    @JvmStatic
    fun addWeekdayCheckboxes(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushEditViewModel) {
        // This array needs at least seven entries. Index i matches selectedWeekdays[i] and
        // countAtWeekdays[i].
        val texts = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_weekdays_text_array)

        val inflater = LayoutInflater.from(context)

        // Seven weekdays. The same index selects the text, the selection state and the count.
        for (i in 0..6) {
            val view = inflater.inflate(checkboxItemLayout, container, false) as CheckBox

            BindingUtils.bindCompoundButton(view, owner, viewModel.selectedWeekdays[i])

            val isOperationDays = viewModel.abo.value is OperationDays
            // Counts in brackets are shown only for operation-day abos, unless
            // PUSH_NO_WEEKDAY_BRACKETS is true.
            val showBrackets = isOperationDays && !TalnolorAppConfig.instance.getBoolean("PUSH_NO_WEEKDAY_BRACKETS", false)

            if (showBrackets) {
                // The observer sets the text, including the count, so no plain text is assigned in
                // this branch.
                viewModel.countAtWeekdays[i].observe(owner, WeekdayCountObserver(view, texts[i]))
            } else {
                view.text = texts[i]
            }

            if (isOperationDays) {
                // For operation days a weekday box is enabled only while its count matches
                // POSITIVE_INT.
                val enabled = Transformations.map(viewModel.countAtWeekdays[i]) { ConditionPredicate.POSITIVE_INT.apply(it) == true }
                BindingUtils.bindEnabled(view, owner, enabled)
            }

            container.addView(view)
        }
    }

    /**
     * Creates a list of flag options to be used with [getMonitorFlagsText].
     *
     * @param context Context used to get the string arrays
     * @param abo Abo which this will be used for, only used for the exact subclass
     * @return list of flags of each type
     */
    @JvmStatic
    fun getMonitorFlagOptions(context: Context, abo: MonitorSubscription): List<MonitorFlagOption> {
        val textsArray: Array<String>
        val flagsArray: Array<String?>

        // Any other subscription type yields an empty option list.
        when (abo) {
            is JourneyPushAbo -> {
                textsArray = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_monitorflags_text_journey_array)
                flagsArray = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_monitorflags_flags_journey_array)
            }
            is ConnectionPushAbo -> {
                textsArray = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_monitorflags_text_connection_array)
                flagsArray = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_monitorflags_flags_connection_array)
            }
            is IntervalPushAbo -> {
                textsArray = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_monitorflags_text_interval_array)
                flagsArray = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_monitorflags_flags_interval_array)
            }
            else -> {
                textsArray = arrayOf()
                flagsArray = arrayOf()
            }
        }

        // flagsArray needs at least as many entries as textsArray, or indexing fails.
        return textsArray.indices.map { i ->
            val textPart = textsArray[i]
            // Locale.ROOT keeps upper-casing independent of the device language. For example,
            // "a,b" becomes [A, B]. A null entry gives no flags.
            val flagPart = flagsArray[i]?.uppercase(Locale.ROOT)?.split(",") ?: emptyList()

            MonitorFlagOption(textPart, flagPart)
        }
    }

    /**
     * Builds textual representation of enabled monitor flags of the specified abo.
     *
     * @param context Context used to get the available monitor flags
     * @param abo Current abo to check flag state for
     * @return text to use, this may be an empty string
     */
    @JvmStatic
    fun getMonitorFlagsText(context: Context, abo: MonitorSubscription): String {
        val options = getMonitorFlagOptions(context, abo)
        val builder = StringBuilder()

        for (option in options) {
            // An option is listed only when all of its flags are set on the abo.
            if (abo.areAllMonitorFlagsSet(ByteArrayTools.toString(option.flags.toTypedArray(), ","))) {
                // For example, matching options X and Y give "X, Y". With no match the result is
                // an empty string.
                val addSeparator = builder.isNotEmpty()

                if (addSeparator) {
                    builder.append(", ")
                }

                builder.append(option.name)
            }
        }

        return builder.toString()
    }

    /**
     * Shows a simple success feedback snackbar off of the specified view.
     *
     * @param view View to place the snackbar off of
     * @param isSetup true for a new notification setup, false if just edited
     */
    @JvmStatic
    fun showSaveResultSnackbar(view: View, isSetup: Boolean) {
        val messageId =
            if (isSetup) de.talnolor.spf.R.string.haf_push_setup_success else de.talnolor.spf.R.string.haf_push_edit_success

        Snackbar.make(view, view.resources.getText(messageId), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Class observing element count changes for different weekdays. If a new count is passed, the
     * element count is placed in brackets behind the view's text.
     *
     * @property view View showing the text
     * @property baseText Text without bracket text
     */
    class WeekdayCountObserver(
        private val view: TextView,
        private val baseText: String
    ) : ValueChangedListener<Any?> {

        override fun onChanged(value: Any?) {
            // The value must be an Int or null. For example, base "Mo" with count 3 gives "Mo
            // (3)", and null gives "Mo".
            val count = value as Int?
            val newText = if (count == null) baseText else "$baseText ($count)"
            view.text = newText
        }
    }

    /**
     * Class for information about a single flag that can be set on journeys. This is one of either
     * connections, intervals or journey.
     *
     * @property name Localized text shown in the checkbox to the user
     * @property flags Flags used whenever this option is selected
     */
    class MonitorFlagOption(val name: String?, val flags: List<String>)

    /**
     * LiveData providing a summary text of a selection of weekdays.
     */
    class WeekdayRepeatLiveData(context: Context, viewModel: PushEditViewModel) : MergedLiveData<String>() {

        /**
         * Array of all currently selected days.
         */
        var selectedDays = BooleanArray(7)

        /**
         * Array with true for the first five days of the week.
         */
        var defaultWeekdays = booleanArrayOf(true, true, true, true, true, false, false)

        /**
         * Array with [true] for every day.
         */
        var everyDayWeekdays = booleanArrayOf(true, true, true, true, true, true, true)

        /**
         * Text shown when no day is selected.
         */
        val neverText = context.getString(de.talnolor.spf.R.string.haf_push_repeat_never)

        /**
         * String shown for weekdays only.
         */
        val mondayToFridayText = context.resources.getString(de.talnolor.spf.R.string.haf_push_repeat_short_monday_to_friday)

        /**
         * String shown for every day of the week.
         */
        val everyDayText = context.resources.getString(de.talnolor.spf.R.string.haf_push_repeat_short_every_day)

        /**
         * List of short day names.
         */
        val shortWeekdayNames = context.resources.getStringArray(de.talnolor.spf.R.array.haf_push_weekdays_text_short_array)

        /**
         * One source per weekday, so a change on any day updates the summary; the observer
         * receives that day's index.
         */
        init {
            for (i in 0..6) {
                val weekdayState = viewModel.selectedWeekdays[i]
                addSource(weekdayState, SelectionSummaryObserver(this, i))
            }
        }

        /**
         * Compares two day selections. If the days match, the given summary text will be
         * returned, an empty one otherwise.
         */
        fun valueIfMatching(first: BooleanArray, second: BooleanArray, value: String): String {
            // Only the indices of first are compared, so second must be at least as long. Any
            // single mismatch returns an empty string.
            for (i in first.indices) {
                if (first[i] != second[i]) {
                    return ""
                }
            }

            return value
        }
    }
}
