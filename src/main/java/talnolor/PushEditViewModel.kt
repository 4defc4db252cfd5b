package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.data.IntervalPushAbo
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.BitOperationLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.Locale

/**
 * ViewModel holding the edit state of a push abo.
 *
 * Data managed here is not yet persisted.
 */
class PushEditViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Abo whose changes are edited.
     */
    private val aboMutable = MutableLiveData<MonitorSubscription>()
    val abo: LiveData<MonitorSubscription> = aboMutable

    /**
     * Request params of the edited abo, if it is a [PushAbo].
     */
    @JvmField
    var requestParams: RequestParams? = null

    /**
     * Indicates whether an existing abo is edited.
     */
    @JvmField
    var isEditingExisting: Boolean = false

    /**
     * List of live data per weekday with the number of times the weekday occurs in the abo.
     * Updating these LDs has no effect on other LDs.
     * Relates directly to [selectedWeekdays].
     * @see populateFrom
     */
    val countAtWeekdays = ArrayList<MutableLiveData<Int>>().also { countForDays ->
        repeat(7) {
            countForDays.add(MutableLiveData(0))
        }
    }

    /**
     * List of live data boolean indicating weekdays an abo will go through.
     * Updating these LDs has no effect on other LDs.
     * Relates directly to [countAtWeekdays].
     * @see populateFrom
     */
    val selectedWeekdays = ArrayList<MutableLiveData<Boolean>>().also { selectedForDays ->
        repeat(7) {
            selectedForDays.add(MutableLiveData(false))
        }
    }

    @Volatile
    private var flagOptions: List<PushAboViewBinder.MonitorFlagOption> = emptyList()

    /**
     * List of active flags for this abo according to ui interactions.
     */
    val activeFlags: MutableLiveData<List<String>> = MutableLiveData(emptyList())

    /**
     * Live boolean whether any flag is currently set to true ([activeFlags] is non-empty list).
     */
    @JvmField
    val hasActiveFlags: LiveData<Boolean> = Transformations.map(activeFlags) { input -> input.isNotEmpty() }

    /**
     * Provide toggles for every channel's getting notifications by push.
     * Key is the respective channel, value is whether the abo is subscribed to it.
     */
    val channelToggles: MutableMap<Subscription, MutableLiveData<Boolean>> = mutableMapOf()

    /**
     * Must stay above anyChannelSelected and flagsMediator. Initializers and init blocks run in
     * declaration order, and both capture the toggles present when they are built, so an empty map
     * here would leave them observing nothing.
     */
    init {
        // one toggle per available channel, all off initially
        channelToggles.putAll(SubscriptionRepository.getSubscriptions(getApplication()).map { it to MutableLiveData(false) })
    }

    /**
     * Live boolean whether any MetaData channel is currently set to true
     * (AKA any MetaData channel's toggle in [channelToggles] is true).
     */
    val anyChannelSelected = BitOperationLiveData(BitOperationLiveData.OrOperation(), *channelToggles.values.toTypedArray())

    /**
     * Mediator LiveData observing all toggles in [channelToggles].
     */
    val flagsMediator: LiveData<String> = ActiveFlagsMediator()

    /**
     * Sources are registered once, at construction. A toggle put into channelToggles afterwards is
     * not observed.
     */
    inner class ActiveFlagsMediator : MergedLiveData<String>() {
        val outer: PushEditViewModel
            get() = this@PushEditViewModel

        init {
            channelToggles.values.forEach {
                addSource(it, SwitchObserver(this, 27))
            }
        }
    }

    val notifyLeadTime = MutableLiveData(0)
    val notifyInitialDelay = MutableLiveData(0)
    val noSound = MutableLiveData(false)

    val intervalBeginMutable = MutableLiveData<TalnolorDateTime?>()
    @JvmField
    val intervalBegin: LiveData<TalnolorDateTime?> = intervalBeginMutable
    val intervalEndMutable = MutableLiveData<TalnolorDateTime?>()
    @JvmField
    val intervalEnd: LiveData<TalnolorDateTime?> = intervalEndMutable

    /**
     * Build a new instance of the [MonitorSubscription]
     * that can be used for actual requests corresponding to the settings made in this ViewModel.
     */
    fun createAbo(): MonitorSubscription? {
        // Null until populateFrom's posted abo has been delivered.
        val currentConfig = abo.value ?: return null
        // update all other fields

        // weekdays
        currentConfig.selectedWeekdays = BooleanArray(7) { selectedWeekdays[it].value ?: false }

        // metadata
        val subscribedChannelIds = channelToggles.filter { it.value.value == true }
            .keys.map { it.id }
        currentConfig.subscribedChannelIds = subscribedChannelIds.toList()

        // monitor flags
        for (option in flagOptions) {
            val toRemoveStr: String = ByteArrayTools.toString(option.flags.toTypedArray(), ",")
            currentConfig.removeMonitorFlags(toRemoveStr)
        }
        val activeFlagsStr: String = ByteArrayTools.toString(
            activeFlags.value?.toTypedArray(),
            ","
        )
        currentConfig.addMonitorFlags(activeFlagsStr)

        // lead time
        notifyLeadTime.value?.let {
            currentConfig.notifyLeadTime = it
        }

        notifyInitialDelay.value?.let {
            currentConfig.notifyInitialDelay = it
        }

        // noSound
        noSound.value?.let {
            currentConfig.noSound = it
        }

        // interval start & end
        if (currentConfig is IntervalPushAbo) {
            // The interval is written only when both begin and end are set. If either is null, the
            // abo keeps both of its old values. Begin is applied before end.
            intervalBeginMutable.value?.let { intervalBegin ->
                intervalEndMutable.value?.let { intervalEnd ->
                    currentConfig.setIntervalBegin(intervalBegin, maxServiceAboInterval = TalnolorAppConfig.instance.getPushMaxIntervalMinutes(), minServiceAboInterval = TalnolorAppConfig.instance.getPushMinIntervalMinutes())
                    currentConfig.setIntervalEnd(intervalEnd, maxServiceAboInterval = TalnolorAppConfig.instance.getPushMaxIntervalMinutes(), minServiceAboInterval = TalnolorAppConfig.instance.getPushMinIntervalMinutes())
                }
            }
        }

        return currentConfig
    }

    /**
     * @return Unmodifiable list of the monitor flag options of the current abo.
     */
    val flags: List<PushAboViewBinder.MonitorFlagOption>
        get() = Collections.unmodifiableList(flagOptions)

    /**
     * Whether the current abo is paused; null if it is no [IntervalPushAbo].
     */
    val isPausedLive: LiveData<Boolean?> = abo.map {
        // Only interval abos carry a pause state; all others map to null.
        if (it is IntervalPushAbo) {
            return@map it.isPaused
        } else {
            return@map null
        }
    }

    /**
     * Pause / unpause the alert on the backend and receive the result of the request.
     * @param pause if the Alert should be Paused (true) or just unpaused (false)
     * @return the result of the request
     * @see PushPauseManager
     */
    suspend fun pauseAboToday(pause: Boolean): PushPauseManager.PauseResult {
        // No request is sent when the abo is already in the wanted state. With no abo or no id the
        // result is Failure.
        if (abo.value?.isPaused == pause) {
            return PushPauseManager.PauseResult.Success
        }
        return abo.value?.id?.let { PushPauseManager(getApplication(), ApplicationContextRef(getApplication())).doPause(it, pause, true) }
            ?: PushPauseManager.PauseResult.Failure(Text.FromString("no abo"))
    }

    /**
     * set all data from given abo as provider for all data relevant for edititng
     */
    fun useAboData(abo: MonitorSubscription) {
        // The abo is always treated as new, so isEditingExisting becomes false.
        populateFrom(abo, editing = false)
    }

    /**
     * Set all data from given abo as provider for all data relevant for edititng.
     * @param abo provider for fields
     * @param editing whether an existing abo is edited
     */
    fun populateFrom(abo: MonitorSubscription, editing: Boolean) {
        // All fields are set with postValue, so this may run off the main thread, as from
        // useDataFrom. The values arrive later on the main thread, and a createAbo call before
        // then still reads the previous state.
        aboMutable.postValue(abo.createCopy())

        // get request params
        requestParams = (abo as? PushAbo)?.reqParams
        (abo as? IntervalPushAbo)?.let {
            intervalBeginMutable.postValue(it.getIntervalBegin())
            intervalEndMutable.postValue(it.getIntervalEnd())
        }

        this.isEditingExisting = editing
        // weekdays
        val selectedDays = abo.selectedWeekdays
        val countAtWeekDays: IntArray? = (abo as? OperationDays)?.countAtWeekdays
        for (weekday in 0..6) {
            // Posts null for every day when the abo is not OperationDays.
            countAtWeekdays[weekday].postValue(countAtWeekDays?.get(weekday))

            val selectedDay = selectedDays[weekday]
            selectedWeekdays[weekday].postValue(selectedDay)
        }
        // metadata
        channelToggles.values.forEach { it.postValue(false) }
        for (channelId in abo.subscribedChannelIds) {
            channelToggles.entries.forEach {
                if (it.key.id == channelId ) {
                    it.value.postValue(true)
                }
            }
        }

        // monitor flags: a new list replaces the old one, so a reader never sees it half filled.
        // Options are rebuilt for each abo. The flags getter exposes this list only as a read-only
        // view.
        flagOptions = PushAboViewBinder.getMonitorFlagOptions(getApplication(), abo)
        // Locale.ROOT keeps the upper-casing independent of the device language. A null flag list
        // becomes an empty one.
        activeFlags.postValue(abo.monitorFlags?.map { flag -> flag.uppercase(Locale.ROOT) } ?: emptyList())

        // lead time
        notifyLeadTime.postValue(abo.notifyLeadTime)
        // initial delay
        notifyInitialDelay.postValue(abo.notifyInitialDelay)

        // noSound
        noSound.postValue(abo.noSound)
    }

    /**
     * The changes made on [screen] are already held in this scoped view model; delivering them
     * closes the screen and returns to the one editing the abo.
     */
    fun deliverPushAbo(screen: TalnolorScreen) {
        (screen.viewNavigator as? de.talnolor.app.screennavigation.ScreenNavigation)?.goBack()
    }

    /**
     * Loads an alert from the DB on [Dispatchers.IO].
     * Transformates appropriate values to [LiveData].
     */
    fun useDataFrom(aboId: String) {
        viewModelScope.launch {
            // Reads the store off the main thread. This is allowed because populateFrom only posts
            // values. An unknown id posts nothing.
            withContext(Dispatchers.IO) {
                val aboFromDb = PushAboStore.instance.getAbo(aboId)
                aboFromDb?.let {
                    populateFrom(it, editing = false)
                }
            }
        }
    }

}
