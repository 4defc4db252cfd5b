/*
 * Builds the app's process-wide state. attachBaseContext first fills the config, request logger,
 * system-language list and context holders, then applies the best-fitting locale to the base
 * context. onCreate then runs initialize, which creates the RSS and push stores and repeats the
 * base-context step. It also instantiates runtime config providers, ticket fetchers and payment
 * services whose class names are kept in string resources. Configuration changes re-read the
 * system languages and reapply the locale. The companion object holds these steps as static entry
 * points, so other code can run the same set-up with its own context.
 */
package de.talnolor.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.rss.RssDatabase
import de.talnolor.ticketing.PaymentService
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.tracking.Webbug
import de.talnolor.utils.logger.RequestFileLogger
import de.talnolor.utils.logger.RequestLogger
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue
import talnolor.AppContextHolder
import talnolor.AppServices
import talnolor.AppComponent
import talnolor.ContextHolder as ContextPreferences
import talnolor.FeatureFlags
import talnolor.TalnolorAppConfig
import talnolor.PreferenceStore
import talnolor.PreferencesStorage
import talnolor.PushAboStore
import talnolor.RssAboManager
import talnolor.RuntimeConfig
import talnolor.RuntimeConfigProvider
import talnolor.TicketBackendSetup
import talnolor.TicketFetcherRegistry
import talnolor.TicketTracker
import talnolor.WidgetAlarmHelper
import talnolor.hasTicketWebUrl
import talnolor.isPrefEnabled

open class TalnolorApplication : Application(), androidx.work.Configuration.Provider {
    // WorkManager starts on first use with this configuration (the build merges no library manifest with its start-up entry)
    override fun getWorkManagerConfiguration() = androidx.work.Configuration.Builder().build()

    /**
     * initBaseContextDependents must run before setupLocale, because setupLocale reads the
     * lateinit systemLanguagesWithRegion and throws if it was never set. On API 24 and later,
     * setupLocale may return a new configuration context, so the base context is attached with the
     * chosen locale.
     */
    override fun attachBaseContext(base: Context) {
        initBaseContextDependents(base)
        super.attachBaseContext(LocaleUtils.setupLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleConfigurationChange(this, newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        initialize(this)
    }

    companion object {
        @JvmStatic
        var externalMenuProvider: NavigationMenuProvider? = null
            private set

        @JvmStatic
        fun createBottomMenuProvider(context: Context): NavigationMenuProvider? {
            // With the flag missing or false, no bottom provider is built and null is returned.
            return if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
                XmlBasedMenuFactory(context, "bottom").createNavigationMenuProvider()
            } else null
        }

        @JvmStatic
        fun handleConfigurationChange(context: Context, newConfig: Configuration) {
            // The new system locale list must be stored before matching. The context that
            // setupLocale returns is dropped here. Its lasting effects are Locale.setDefault and,
            // below API 24, the in-place resources update.
            LocaleUtils.initSystemLanguages(newConfig)
            LocaleUtils.setupLocale(context)
        }

        @JvmStatic
        fun initBaseContextDependents(context: Context) {
            // The app config and request logger are created only while no instance exists. Later
            // calls, such as the one from initialize, keep the first instance.
            if (TalnolorAppConfig.instance == null) {
                TalnolorAppConfig.instance =
                    TalnolorAppConfig(
                        context,
                        PreferenceStore(context)
                    )
                RequestLogger.init(RequestFileLogger())
            }
            // Unlike the block above, these steps run on every call and overwrite the holders with
            // the given context.
            LocaleUtils.initSystemLanguages(context.resources.configuration)
            // The holder is set on every call; each call passes an equivalent context.
            PreferencesStorage.contextHolder = ContextPreferences(context, 1)
            LocaleUtils.setupLocale(context)
            AppContextHolder.setAppContext(context)
        }

        @JvmStatic
        @JvmOverloads
        fun initialize(context: Context, menuProvider: NavigationMenuProvider? = null) {
            // Passing true forces the style's attributes to overwrite those already in the
            // application theme.
            context.applicationContext.theme.applyStyle(R.style.mapDefaultStyle, true)
            // Each call replaces the shared manager with one over the current database DAO, under
            // a lock on the manager's own class object.
            synchronized(RssAboManager) {
                RssAboManager.instance = RssAboManager(RssDatabase.getInstance(context).rssDao)
            }
            synchronized(PushAboStore) {
                val database = PushDatabase.getInstance(context)
                PushAboStore.instance = PushAboStore(database.pushDao)
            }
            initBaseContextDependents(context)

            // Instantiate and register the runtime config providers named by string resources with this prefix
            R.string::class.java.fields
                .filter { it.name.startsWith("haf_class_name_runtime_config_provider_") }
                .map { stringRes -> context.getString((stringRes.tryGetValue(null) ?: 0) as Int).tryGetClass() }
                .filter { clazz -> clazz?.interfaces?.any { it.name == RuntimeConfigProvider::class.java.name } == true }
                .forEach { clazz ->
                    val provider = clazz!!.newInstance() as RuntimeConfigProvider<*>
                    // Each class must directly declare the interface, since getInterfaces lists no
                    // inherited ones, and must have a no-argument constructor for newInstance.
                    // Providers with the same key overwrite each other in field order, which
                    // reflection does not define.
                    RuntimeConfig.providers[provider.getKey()] = provider
                }

            externalMenuProvider = menuProvider
            Webbug.startSession(context.applicationContext)

            if (FeatureFlags.isEnabled(3)) {
                val connector =
                    FeatureFlags.getFeature(TicketEosConnector::class.java)
                // Backend set-up is skipped only when the user may select a backend and a
                // selection is still required.
                if (connector != null && !(connector.hasFeatureBackendSelectableByUser(context) &&
                    connector.isBackendSelectionRequired(context))
                ) {
                    TicketBackendSetup.setup(context, connector)
                }
            }
            XmlBasedMenuFactory(context, "drawer").createNavigationMenuProvider()
            createBottomMenuProvider(context)
            if (hasTicketWebUrl()) {
                // Fetchers use the same scheme as the config providers; the non-null assertion
                // holds because the filter already dropped null classes.
                TicketFetcherRegistry.fetchers = R.string::class.java.fields
                    .filter { it.name.startsWith("haf_class_name_ticket_fetcher_") }
                    .map { stringRes -> context.getString((stringRes.tryGetValue(null) ?: 0) as Int).tryGetClass() }
                    .filter { clazz -> clazz?.interfaces?.any { it.name == TicketFetcher::class.java.name } == true }
                    .map { clazz -> clazz!!.newInstance() as TicketFetcher }
                // Payment services are cast with as?, and any that fail the cast are dropped.
                // onCreate runs on each one as it is registered.
                WidgetAlarmHelper.paymentServices = R.string::class.java.fields
                    .filter { it.name.startsWith("haf_class_name_payment_service_") }
                    .map { stringRes -> context.getString((stringRes.tryGetValue(null) ?: 0) as Int).tryGetClass() }
                    .filter { clazz -> clazz?.interfaces?.any { it.name == PaymentService::class.java.name } == true }
                    .mapNotNull { clazz ->
                        (clazz?.newInstance() as? PaymentService)?.also { paymentService ->
                            paymentService.onCreate(context)
                        }
                    }
            }
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            // getFeature may return null, and the tracker is initialised with that result either
            // way.
            FeatureFlags.getFeature(TicketEosConnector::class.java).also {
                TicketTracker.tracker.init(context.applicationContext, it)
            }

            AppServices.contextHolder = AppComponent(context)
            if (isPrefEnabled("webview_debugging")) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        @JvmStatic
        fun shutdown(context: Context?) {
            // Only the external menu provider is cleared; the stores and registries set by
            // initialize stay in place.
            externalMenuProvider = null
        }
    }
}
