package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.app.screennavigation.ScreenNavigation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Ein Screen, dessen Inhalt von der Anmeldung abhängt.
 * Ist der Nutzer noch nicht angemeldet, wird nur ein OpenID Fragment eingeblendet.
 * Sobald ein Access Token vom OpenID Server bereit steht, wird der Inhalt automatisch erstellt.
 * Wird der Nutzer abgemeldet, wird der Inhalt automatisch entfernt
 * und das Login Fragment wieder angezeigt.
 */
abstract class BookingScreen : EditTextBinding() {

    companion object {
        /**
         * Liefert den Tag des aktuellen Screens der ScreenNavigation, sonst "Booking".
         */
        fun getScreenTag(viewHost: TalnolorViewHost?): String {
            // A null host passes the cast, but a non-null host that is not a ScreenNavigation
            // throws.
            val host = viewHost as ScreenNavigation?
            return host?.currentScreen?.tag ?: "Booking"
        }

        private fun getLoginFragment(screen: BookingScreen): Fragment? {
            return screen.loginFragment.value
        }

        private fun addContentView(screen: BookingScreen, savedInstanceState: Bundle?) {
            screen.contentLayout?.let {
                val layoutInflater = LayoutInflater.from(screen.requireContext())
                it.addView(screen.createContent(layoutInflater, screen.contentLayout, savedInstanceState))
            }
            // Content can be added after onResume has already run, so the hook fires here. If the
            // screen is not resumed yet, onResume fires it instead.
            if (screen.isResumed) {
                screen.onContentReady()
            }
        }
    }

    /**
     * This is lazy because requireContext only works once the fragment is attached.
     */
    private val navigationHelper: Lazy<SpfService> = lazy {
        SpfService(requireContext())
    }

    val spfService: SpfService
        get() = navigationHelper.value

    /**
     * Wird verwendet, um bei verschiedenen Sachen zu unterscheiden, welcher Screen es ist. default 'Booking'
     */
    val viewModelKey: String by lazy {
        getScreenTag(getViewHost())
    }

    val loginViewModel: BookingNavigationViewModel by lazy {
        val activity: ComponentActivity = requireActivity()
        // Stored in the activity's ViewModelStore under the screen tag. Screens with the same tag
        // share one instance, and it outlives this fragment.
        ViewModelProvider(activity.viewModelStore, activity.defaultViewModelProviderFactory)[viewModelKey,
                BookingNavigationViewModel::class.java]
    }

    /**
     * Der Inhalt, welcher nur angezeigt wird, wenn eine Anmeldung vorhanden ist.
     */
    abstract fun createContent(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /**
     * Wird aufgerufen wenn der Inhalt sichtbar ist.
     */
    open fun onContentReady() {}

    /**
     * Das Login Fragment, per Reflection geladen
     */
    private val loginFragment: Lazy<Fragment?> = lazy {
        // Throws if the class cannot be found, and yields null if it is not a Fragment. Because
        // this is lazy, the same instance is reused, so logout can re-add it.
        Class.forName("de.talnolor.openid.OpenIdLoginDialog").newInstance() as? Fragment
    }

    /** Whether the screen's content shows a map; set by screens with a map preview. */
    var supportsMap = false

    private var savedState: Bundle? = null
    private var contentLayout: ViewGroup? = null

    /**
     * Wird in onDestroyView aufgerufen, wenn Inhalt angezeigt wird
     */
    open fun onContentRemoved() {

    }

    /**
     * Zeigt nach einem Logout wieder das Login Fragment an
     */
    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            getLoginFragment(this@BookingScreen)?.let { loginFragment ->

                // nur wenn nicht bereits allein das Login Fragment angezeigt wird
                if ((childFragmentManager.fragments.size != 1) || !childFragmentManager.fragments.contains(loginFragment)) {
                    // Inhalt entfernen
                    contentLayout?.removeAllViews()

                    // re-add login fragment
                    val tx = childFragmentManager.beginTransaction()
                    // Removes every child fragment, not only the login fragment.
                    childFragmentManager.fragments.forEach {
                        tx.remove(it)
                    }
                    // The view id is the generated container id, so the login view goes into the
                    // same container as the content.
                    tx.add(requireView().id, loginFragment, "loginScreen")
                    // Runs synchronously so the fragment swap is finished before onReceive
                    // returns.
                    tx.commitNow()
                }
            }
        }
    }


    private val loginSuccessReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Any result other than "SUCCEEDED", including a missing intent or extra, goes back.
            if ("SUCCEEDED" != intent?.getStringExtra("de.talnolor.openid.extra.AUTH_RESULT")) {
                handleBackAction()
                return
            }
            // Token wird über den Provider geholt
            GlobalScope.launch {
                val token = spfService.accessTokenProvider.invoke()
                if (token != null) {
                    getLoginFragment(this@BookingScreen)?.let { loginFragment ->
                        UrlUtils.createDefaultScopeContext().launch {
                            childFragmentManager.beginTransaction().remove(loginFragment).commit()
                            // Uses the state kept in onCreateView, because this runs later than
                            // view creation.
                            addContentView(this@BookingScreen, savedState)
                        }
                    }
                }
            }
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept so that content created after a later login still gets the original saved state.
        savedState = savedInstanceState
        // Create the container where the screen content or the O-ID fragment get added to
        val layout = ConstraintLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A generated id lets fragment transactions target this container.
            id = View.generateViewId()
        }
        contentLayout = layout
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(loginSuccessReceiver)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(logoutReceiver)

        contentLayout?.apply {
            // Fires the removal hook only when the container holds exactly one child view.
            if (childCount == 1) {
                // Inhalt verfügbar? Dann OnContent Event auslösen
                onContentRemoved()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        contentLayout?.apply {
            if (childCount == 1) {
                // Inhalt verfügbar? Dann OnContent Event auslösen
                onContentReady()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LocalBroadcastManager.getInstance(requireActivity()).apply {
            // Register receivers while the view exists, so onDestroyView releases them
            registerReceiver(logoutReceiver, IntentFilter("de.talnolor.openid.action.LOGOUT"))
            registerReceiver(loginSuccessReceiver, IntentFilter("de.talnolor.openid.action.AUTH_RESULT"))
        }

        GlobalScope.launch {
            // Runs on GlobalScope's default dispatcher, not on the caller's thread.
            val token = spfService.accessTokenProvider.invoke()

            // The view this call was made for is gone, so nothing is added to it.
            if (this@BookingScreen.view !== view) return@launch

            // Both receivers are registered before the token is fetched, in either branch.
            if (token == null) {
                // Wir benötigen ein Token um diesen Screen nutzen zu können
                val loginFragment = getLoginFragment(this@BookingScreen)
                loginFragment?.let {
                    // Add the login fragment to the screen to let the user log in
                    val tx = childFragmentManager.beginTransaction()
                    tx.add(view.id, it, "loginScreen").commit()
                }
            } else {
                UrlUtils.createDefaultScopeContext().launch {
                    addContentView(this@BookingScreen, savedInstanceState)
                }
            }
        }
    }
}
