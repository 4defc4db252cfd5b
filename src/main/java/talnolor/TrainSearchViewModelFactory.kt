/*
 * Provides AppServices2 instances by reading one value from each of five ConfigSource fields in
 * get. The Context constructor instead stores a Context, one live alert list held by two fields,
 * and two observations from the RSS DAO. isPushRegistered and refreshRegistrations depend on that
 * form, while get casts every field to ConfigSource, as the five-source constructor stores them.
 */
package talnolor

import android.content.Context

import de.talnolor.notification.registration.PushRegistrationHandler

import java.util.ArrayList
import java.util.Collections

/**
 * Provides [AppServices2] instances from five sources; when created from a [Context],
 * it holds the live alert list and the stored data sources instead.
 */
class TrainSearchViewModelFactory : ConfigSource<Any> {

    val context: Any
    val itemsLive: Any
    val itemsSource: Any
    val settings: Any
    val clock: Any

    constructor(context: Context) {
        this.context = context
        // The list starts empty, and itemsSource refers to the same live object.
        itemsLive = MutableLiveValue<List<Alert>>(ArrayList())
        itemsSource = itemsLive
        settings = RssAboManager.instance.rssDao.observeAll()
        clock = RssAboManager.instance.rssDao.observeAllFlow().liveData()
    }

    /**
     * Returns true only when a subscription exists for the push user id and is not aborted. It
     * requires context to be a Context.
     */
    fun isPushRegistered(): Boolean {
        val state = SubscriptionRepository.getSubscription(
            PushRegistrationHandler.getInstance().getUserId(context as Context)
        )
        return state != null && !(state as AbortableState).isAborted
    }

    /**
     * Posts the current list of alerts.
     */
    fun refreshRegistrations() {
        (itemsLive as MutableLiveValue<List<Alert>>).postValue(
            Collections.unmodifiableList(AlertScheduler.getInstance(this.context as Context).allAlerts)
        )
    }

    /**
     * Each field's value is cast to the type AppServices2 expects, and a mismatch throws
     * ClassCastException.
     */
    override fun get(): Any {
        val firstClock = (context as ConfigSource<*>).get() as Clock
        val secondClock = (itemsLive as ConfigSource<*>).get() as Clock
        val responseListener = (itemsSource as ConfigSource<*>).get() as ResponseListener
        val tracker = (settings as ConfigSource<*>).get() as Tracker
        val taskExecutor = (clock as ConfigSource<*>).get() as TaskExecutor
        return AppServices2(firstClock, secondClock, responseListener, tracker, taskExecutor)
    }

    constructor(
        context: ConfigSource<*>,
        itemsLive: ConfigSource<*>,
        itemsSource: ConfigSource<*>,
        settings: ConfigSource<*>,
        clock: ConfigSource<*>
    ) {
        this.context = context
        this.itemsLive = itemsLive
        this.itemsSource = itemsSource
        this.settings = settings
        this.clock = clock
    }
}
