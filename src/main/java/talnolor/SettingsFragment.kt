/*
 * Builds the settings screen by wiring fixed buttons in the inflated layout either to SettingsItem
 * objects or to plain actions, and hides the ones that are unavailable. onViewCreated wires each
 * button through addItemButton or addToggleButton. It then hides the privacy group when none of
 * its buttons is visible, and hides the last visible divider in each group. Each SettingsItem
 * subclass supplies the button's title, switch state and availability, and its onSelect calls back
 * so the button is rebound after the setting changes. A permission list shows dangerous permission
 * groups, and onResume refreshes their states.
 */
package talnolor

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.WhatsNew
import de.talnolor.app.menu.navigationactions.Privacy
import de.talnolor.app.menu.navigationactions.StackNavigationAction
import de.talnolor.app.menu.navigationactions.Tutorial
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.ui.view.SettingsButton
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import java.util.Arrays

/**
 * This screen provides the primary means for changing settings of the whole app. It displays a list
 * of generic and app-specific settings and opens sub-screens depending on their action.
 */
class SettingsFragment : TalnolorScreen() {

    /**
     * Shared manager used here for the theme mode, and for the tracking flag that TrackingItem
     * reads and writes in its app settings.
     */
    val themeManager: AppSettingsManager = AppSettingsManager.getInstance()
    /**
     * Set only in onViewCreated when the permission list is shown; while it is null, onResume
     * skips the permission refresh.
     */
    var permissionAdapter: PermissionListAdapter? = null

    /**
     * Model behind one settings button: bindItem reads title, hasSwitch and isChecked, while
     * addItemButton checks isAvailable and calls onSelect on each click.
     */
    abstract class SettingsItem {
        /**
         * Handed to onSelect; an item calls apply after it has changed its setting, so the button
         * is rebound with the new title and status.
         */
        fun interface Callback {
            fun apply()
        }

        /**
         * May be null, as in TicketSettingsItem; the value is passed straight on to the button's
         * description.
         */
        abstract val title: String?
        abstract fun onSelect(callback: Callback?)
        abstract val isAvailable: Boolean
        abstract val trackingName: String

        open val isChecked: Boolean
            get() = false

        /**
         * By default only PushItem shows a switch; TrackingItem overrides this to true.
         */
        open val hasSwitch: Boolean
            get() = this is PushItem
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        defaultMenuActions = true
        setTitle(context.getString(R.string.haf_nav_title_settings))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_settings, container, false)
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "settings-main")
        // Re-reads each group's state because the user may have granted or revoked permissions in
        // the system's app details screen, which onPermissionsItemClick opens, while this screen
        // was in the background.
        val adapter = permissionAdapter
        if (adapter != null) {
            for (item in adapter.items) {
                val systemPermissionGroup = item.permissions
                val adapterContextRef = adapter.context
                val permissionsState: PermissionUtils.PermissionGroupState =
                    PermissionUtils.getPermissionsState(adapterContextRef, systemPermissionGroup)
                item.permissionState.setValue(permissionsState)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The buttons are looked up in the view that is already inflated, so every add call must
        // run after onCreateView. An id missing from the layout yields null, and that button is
        // skipped.
        addItemButton(R.id.button_settings_ticket, TicketSettingsItem())
        val config = TalnolorAppConfig.instance
        // The web ticketing settings button appears only when a ticket web URL exists, the
        // settings URL resolves to a non-empty string, and no profile URL is configured.
        val showTicketingWebSetting = (hasTicketWebUrl()
                && UrlBuilder.resolveUrl(
            requireContext(),
            config.settings.getString("TICKETING_WEB_SETTING_URL", "")
        ).isNotEmpty())
                && config.settings.getString("TICKETING_WEB_PROFILE_URL", "").isEmpty()
        addToggleButton(R.id.button_settings_webviewticket, showTicketingWebSetting, Runnable { onTicketingSettingsClick() })
        addItemButton(R.id.button_settings_main_stack, MainStackItem())
        addItemButton(R.id.button_settings_theme, ThemeItem())
        addItemButton(R.id.button_takemethere_addresses, MyAddressesItem())
        addToggleButton(R.id.button_settings_language, config.getBoolean("SETTINGS_SHOW_SYSTEM_LANGUAGE_BUTTON", false)) { onLanguageSettingsClick() }
        addToggleButton(R.id.button_settings_feedback, config.getBoolean("SMARTREVIEW_SETTING_BUTTON_ENABLED", false)) { SmartReviewManager.getInstance(requireContext()).startSmartReview(requireActivity(), true) }
        addToggleButton(R.id.button_settings_reset, config.getBoolean("SETTINGS_RESTORE_DEFAULT_SHOW", false)) { onResetClick() }
        addToggleButton(R.id.button_settings_about, config.getBoolean("SETTINGS_APP_INFO_SHOW", true)) { onAboutClick() }
        addToggleButton(
            R.id.button_settings_tutorial,
            config.getBoolean("SETTINGS_TUTORIAL_SHOW", true) && config.getBoolean("TUTORIAL_ENABLED", false)
        ) { onTutorialClick() }
        val whatsNewAvailable = config.getBoolean("SETTINGS_WHATSNEW_SHOW", true) && config.getBoolean("WHATS_NEW_ENABLED", false)
        addToggleButton(R.id.button_settings_whatsnew, whatsNewAvailable, Runnable { onWhatsNewClick() })
        // The three privacy-related buttons are kept so that the group around them can be hidden
        // when none of them ended up visible.
        val pushSettingsButton = addItemButton(R.id.button_settings_push, PushItem())
        val tracking = addItemButton(R.id.button_settings_tracking, TrackingItem())
        val privacy = addToggleButton(R.id.button_settings_privacy, config.getBoolean("SETTINGS_PRIVACY_SHOW", false), Runnable { onPrivacyClick() })
        // Example: with tracking unavailable and privacy turned off in config, only the push
        // button is left; if push is also unavailable, the whole privacy group is hidden.
        val containsVisibleChild = (privacy != null && privacy.visibility == View.VISIBLE
                || tracking != null && tracking.visibility == View.VISIBLE
                || pushSettingsButton != null && pushSettingsButton.visibility == View.VISIBLE)
        val privacyGroup = view.findViewById<LinearLayout>(R.id.layout_settings_privacy)
        ViewUtils.setVisible(privacyGroup, containsVisibleChild)
        // Dividers are adjusted only when the group is shown at all.
        if (containsVisibleChild) {
            hideLastDivider(privacyGroup)
        }
        // The general group is always shown, so its last visible divider is always hidden.
        hideLastDivider(view.findViewById(R.id.layout_settings_general))
        val permissionTextView = requireView().findViewById<TextView>(de.talnolor.android.R.id.text_allow_access)
        val requiredPermissionGroups = PermissionUtils.getDangerousPermissions(requireContext())
        val recyclerView = requireView().findViewById<RecyclerView>(de.talnolor.android.R.id.layout_permission_button_list)
        // The permission list is set up only when the layout contains the list and the app has
        // dangerous permission groups; otherwise the heading text above the list is hidden.
        if (recyclerView != null && requiredPermissionGroups.size > 0) {
            val layoutManager: LinearLayoutManager = PermissionLayoutManager(this@SettingsFragment, context)
            layoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = layoutManager
            val permissionListAdapter = PermissionListAdapter(requiredPermissionGroups, requireContext(), this@SettingsFragment)
            permissionAdapter = permissionListAdapter
            // A click on any permission row opens the same system details screen for this app.
            permissionListAdapter.onItemClick = { onPermissionsItemClick() }
            recyclerView.adapter = permissionListAdapter
        } else {
            ViewUtils.setVisible(permissionTextView, false)
        }
    }

    fun bindItem(item: SettingsItem, button: SettingsButton) {
        button.setDescription(item.title)
        // Only items with a switch get the on or off string as status text; all other items pass
        // 0, and the checked flag is passed in every case.
        button.setStatus(
            if (item.hasSwitch) {
                if (item.isChecked) R.string.haf_settings_permissions_on else R.string.haf_settings_permissions_off
            } else {
                0
            }, item.isChecked
        )
    }

    /**
     * Returns null when the layout has no view with this id. When the item is unavailable, it
     * returns the button hidden as GONE, so callers can still test its visibility.
     */
    fun addItemButton(id: Int, item: SettingsItem): SettingsButton? {
        val button: SettingsButton = requireView().findViewById(id) ?: return null
        if (!item.isAvailable) {
            button.visibility = View.GONE
            return button
        }
        bindItem(item, button)
        // On click, the item's onSelect runs first with a callback that rebinds this button, and
        // then the press is tracked. For items that change their setting later, such as after a
        // dialog or a background task, the rebind waits for that callback.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                item.onSelect(object : SettingsItem.Callback {
                    override fun apply() {
                        bindItem(item, button)
                    }
                })
                trackButtonPressed(item.trackingName)
            }
        })
        return button
    }

    /**
     * Unlike addItemButton, this sets the button to VISIBLE explicitly and neither binds a title
     * nor tracks the press; an action that needs tracking, such as onResetClick, does it itself.
     */
    fun addToggleButton(id: Int, condition: Boolean, action: Runnable): SettingsButton? {
        val button: SettingsButton = requireView().findViewById(id) ?: return null
        if (condition) {
            button.visibility = View.VISIBLE
            button.setOnClickListener { v: View? ->
                action.run()
            }
        } else {
            button.visibility = View.GONE
        }
        return button
    }

    /**
     * Walks the children from the last one backwards and hides the bottom divider of the first
     * visible child that has one, so the group does not end in a divider line. Example: with
     * children A, B and C where C is GONE, B's divider is hidden and the loop stops.
     */
    fun hideLastDivider(viewGroup: ViewGroup) {
        var childCount = viewGroup.childCount - 1
        var hidden = false
        while (!hidden && childCount >= 0) {
            val child = viewGroup.getChildAt(childCount)
            val divider = child.findViewById<View>(R.id.divider_bottom)
            // Hidden children are passed over, and so are visible children that have no bottom
            // divider.
            if (child.visibility == View.VISIBLE && divider != null) {
                divider.visibility = View.GONE
                hidden = true
            }
            childCount--
        }
    }

    private fun onPrivacyClick() {
        (viewNavigator as ScreenNavigation).pushScreen(Privacy.createScreen(requireActivity() as HostActivity), ScreenNavigation.FLAG_PUSH)
    }

    private fun onLanguageSettingsClick() {
        // The app's language is chosen in the system settings: per app from Android 13, else the
        // device language.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent(Settings.ACTION_APP_LOCALE_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
        } else {
            Intent(Settings.ACTION_LOCALE_SETTINGS)
        }
        AppUtils.startActivityIfAvailable(requireContext(), intent)
    }

    private fun onWhatsNewClick() {
        WhatsNew.execute(requireActivity())
    }

    private fun onTutorialClick() {
        Tutorial.execute(requireActivity(), viewNavigator as ScreenNavigation)
    }

    private fun onResetClick() {
        // Toggle buttons do not track presses on their own, so the press is tracked here before
        // the confirm dialog opens; the dialog's answer goes to CallbackDispatcher2, which is
        // bound to this fragment.
        trackButtonPressed("restore-defaults")
        ConfirmDialog(context, CallbackDispatcher2(this, 0), R.string.haf_reset, R.string.haf_settings_reset_question, 0).dialog.show()
    }

    private fun onAboutClick() {
        (viewNavigator as ScreenNavigation).pushScreen(AppInfoFragment(), ScreenNavigation.FLAG_PUSH)
    }

    private fun onTicketingSettingsClick() {
        // Resolves the same configured URL that onViewCreated checked before making this button
        // visible.
        val url = UrlBuilder.resolveUrl(requireContext(), TalnolorAppConfig.instance.settings.getString("TICKETING_WEB_SETTING_URL", ""))
        (viewNavigator as ScreenNavigation).pushScreen(TicketWebFragment.newInstance(url, null, null, null, false), ScreenNavigation.FLAG_PUSH)
    }

    private fun onPermissionsItemClick() {
        // The permissions are granted and revoked in the system's detail screen of this app.
        AppUtils.startActivityIfAvailable(requireContext(),
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
    }

    /**
     * Switches usage tracking after a confirm dialog; the choice is stored as "1" or "0" under the
     * "tracking" key of the app settings.
     */
    inner class TrackingItem : SettingsItem() {
        override val title: String?
            get() = requireContext().getString(
                if (themeManager.isTrackingEnabled()) {
                    R.string.haf_settings_tracking_enabled
                } else {
                    R.string.haf_settings_tracking_disabled
                }
            )

        override val isAvailable: Boolean
            get() = TalnolorAppConfig.instance.getBoolean("TRACKING_AVAILABLE", false)

        override val isChecked: Boolean
            get() = themeManager.isTrackingEnabled()

        override val trackingName: String
            get() = "usage-tracking"

        override val hasSwitch: Boolean
            get() = true

        override fun onSelect(callback: Callback?) {
            // The dialog reports the chosen state. A choice equal to the current state returns
            // early, so the session and the button stay as they are.
            val switchListener: SwitchListener = object : SwitchListener {
                override fun onChanged(newStatus: Boolean, requestCode: Int) {
                    if (newStatus == themeManager.isTrackingEnabled()) {
                        // No change in status
                        return
                    }
                    // The flag is stored first. The item then starts a tracking session when
                    // tracking is enabled, or forcibly ends the current one when it is disabled.
                    themeManager.appSettings.setString("tracking", if (newStatus) "1" else "0")
                    if (newStatus) {
                        Webbug.startSession(requireContext().applicationContext)
                    } else {
                        Webbug.forceEndSession()
                    }
                    // The callback parameter is nullable, although addItemButton always passes
                    // one.
                    if (callback != null) {
                        callback.apply()
                    }
                }

                override fun onCancel() {
                    // Don't react on cancel
                }
            }
            ConfirmDialog(
                context, switchListener, R.string.haf_settings_tracking,
                R.string.haf_settings_tracking_question, 0
            ).dialog.show()
        }
    }

    /**
     * themes and descriptions come from two parallel resource arrays, so index i in one list
     * matches index i in the other.
     */
    inner class ThemeItem : SettingsItem() {
        val themes: MutableList<AppSettingsManager.ThemeMode>
        val descriptions: MutableList<String>

        init {
            val stringArray = requireContext().resources.getStringArray(R.array.haf_theme_ids)
            themes = themeManager.parseThemeModes(*stringArray)
            descriptions = Arrays.asList(*requireContext().resources.getStringArray(R.array.haf_theme_description))
        }

        override fun onSelect(callback: Callback?) {
            // indexOf gives -1 when the current mode is not among the parsed themes, and then no
            // option is preselected in the dialog.
            val selected = themes.indexOf(themeManager.getThemeMode(requireContext()))
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(requireContext().getString(R.string.haf_settings_theme))
            // Picking an entry applies its mode at once, rebinds the button through the callback
            // and closes the dialog, so the dialog has no separate confirm step.
            builder.setSingleChoiceItems(descriptions.toTypedArray(), selected) { dialogInterface: DialogInterface, i: Int ->
                val newThemeMode = themes[i]
                themeManager.setThemeMode(requireContext(), newThemeMode)
                callback?.apply()
                dialogInterface.dismiss()
            }
            builder.create().show()
        }

        override val title: String?
            get() {
                // Relies on the current theme mode being one of the parsed themes, because the
                // index is used directly to read a description.
                val selected = themes.indexOf(themeManager.getThemeMode(requireContext()))
                return descriptions[selected]
            }

        override val isAvailable: Boolean
            get() = TalnolorAppConfig.instance.getBoolean("THEME_MODE_AVAILABLE", false)

        override val trackingName: String
            get() = "change-theme"
    }

    /**
     * Lets the user choose the main stack from the configured navigation actions, which are shown
     * as a single-choice list.
     */
    inner class MainStackItem : SettingsItem() {
        val fragment: SettingsFragment
            get() = this@SettingsFragment
        val actions: MutableList<StackNavigationAction> = ArrayList<StackNavigationAction>()
        val titles: MutableList<String> = ArrayList<String>()

        /**
         * Only values that resolve to a StackNavigationAction are kept. Actions and titles are added
         * together so their indexes stay aligned.
         */
        init {
            val config = TalnolorAppConfig.instance
            // Config values that do not resolve to a StackNavigationAction are dropped. For this
            // reason, availability counts the resolved actions rather than the configured values.
            val stackValues = config.getStringArray("SETTINGS_MAIN_STACK_VALUES", "")
            for (value in stackValues) {
                val action = NavigationActionProvider.getAction(value)
                if (action is StackNavigationAction) {
                    actions.add(action)
                    titles.add(requireContext().getString(action.title))
                }
            }
        }

        override fun onSelect(callback: Callback?) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(requireContext().getString(R.string.haf_settings_main_stack))
            // The preselected entry is the index of the current main stack's action, or -1 when
            // that action is not in the list.
            builder.setSingleChoiceItems(
                titles.toTypedArray<CharSequence>(), actions.indexOf(NavigationActionProvider.getAction(haf.ConnectionListScreen.mainStack)),
                NavigationDialogClickListener(this, callback)
            )
            builder.create().show()
        }

        /**
         * Like ThemeItem's title, this requires the current main stack to resolve to one of the
         * kept actions.
         */
        override val title: String?
            get() = titles[actions.indexOf(NavigationActionProvider.getAction(haf.ConnectionListScreen.mainStack))]

        /**
         * The item is shown only when it is enabled in config and at least two resolved actions
         * remain to choose from.
         */
        override val isAvailable: Boolean
            get() = TalnolorAppConfig.instance.getBoolean("SETTINGS_MAIN_STACK", false) && actions.size > 1

        override val trackingName: String
            get() = "open-with"
    }

    /**
     * Opens the saved addresses list; the button's title shows the names of the saved entries.
     */
    inner class MyAddressesItem : SettingsItem() {
        override fun onSelect(callback: Callback?) {
            (viewNavigator as ScreenNavigation).pushScreen(TakeMeThereListScreen(), ScreenNavigation.FLAG_PUSH)
        }

        override val title: String?
            get() {
                val takeMeThereStore = TakeMeThereStore.getInstance()
                val titleBuilder = StringBuilder()
                // Joins the names of the non-null entries with ", ", and null entries leave no
                // empty slot. Example: the entries Home, null and Work give "Home, Work", and an
                // empty store gives an empty title.
                for (i in 0 until takeMeThereStore.itemCount) {
                    val entry = takeMeThereStore.getItem(i)
                    if (entry != null) {
                        if (titleBuilder.length > 0) {
                            titleBuilder.append(", ")
                        }
                        titleBuilder.append(entry.name)
                    }
                }
                return titleBuilder.toString()
            }

        override val isAvailable: Boolean
            get() = TalnolorAppConfig.instance.isTakeMeThereEnabled()

        override val trackingName: String
            get() = "myaddresses"
    }

    /**
     * Both services are looked up once, when the item is built, and either one may be null.
     */
    inner class TicketSettingsItem : SettingsItem() {
        val ticketConnector: TicketEosConnector? = FeatureFlags.getService(
            TicketEosConnector::class.java
        )
        val ticketHandler: TicketListHandler? = FeatureFlags.getService(
            TicketListHandler::class.java
        )

        override val title: String?
            get() = null

        override fun onSelect(callback: Callback?) {
            if (ticketConnector != null) {
                ticketConnector.showSettingsScreen(requireActivity(), true)
            } else {
                ticketHandler?.show()
            }
        }

        /**
         * Availability depends only on the connector being present; the handler does not count.
         */
        override val isAvailable: Boolean
            get() = ticketConnector != null

        override val trackingName: String
            get() = "ticket-settings"
    }

    /**
     * A switch showing whether the push user agreement is accepted. Turning it on only records
     * acceptance, while turning it off first removes push subscriptions on a background thread.
     */
    inner class PushItem : SettingsItem() {
        override val title: String
            get() = requireContext().getString(R.string.haf_settings_push_description)

        /**
         * Requires push to be enabled through one of the two MainConfig checks, and the user
         * agreement to be marked as required in config.
         */
        override val isAvailable: Boolean
            get() = (MainConfig.instance.hasPushFlag(Int.MAX_VALUE)
                    || MainConfig.instance.isLinePushEnabled) && MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)

        override val isChecked: Boolean
            get() = UserAgreement.hasAgreed(context)

        override val trackingName: String
            get() = "push-useragreement"

        override fun onSelect(callback: Callback?) {
            val switchListener: SwitchListener = object : SwitchListener {
                override fun onChanged(newStatus: Boolean, requestCode: Int) {
                    if (newStatus == UserAgreement.hasAgreed(context)) {
                        return
                    }
                    // Accepting takes effect at once. Revoking clears the agreement only after the
                    // background removal reports success.
                    if (newStatus) {
                        UserAgreement.setAccepted(context, true)
                        callback?.apply()
                    } else {
                        // A progress dialog covers the screen while PushAboSyncer runs on a
                        // background thread; the dialog's dismiss listener gets the same context
                        // reference as the syncer.
                        val contextRef: ApplicationContextRef = ApplicationContextRef(context)
                        // Create wait-loader
                        val dialog = ProgressDialog(activity)
                        dialog.setMessage(getString(R.string.haf_settings_push_remove_loading))
                        dialog.setOnDismissListener(CloseOnDismiss(contextRef))
                        val abo = PushAboSyncer(requireContext(), contextRef)
                        val pushCallback: PushCallback = object : PushCallback {
                            // On an error the item shows a toast and closes the dialog, but the
                            // agreement stays accepted, so the switch stays on.
                            override fun onError(errmsg: CharSequence) {
                                UiUtils.showToast(context, errmsg)
                                requireActivity().runOnUiThread(Runnable { dialog.dismiss() })
                            }

                            override fun onSuccess() {
                                // The removing flag and the acceptance are both cleared before the
                                // button is rebound.
                                UserAgreement.setRemoving(context, false)
                                UserAgreement.setAccepted(context, false)
                                // These callbacks can arrive from the background task, so changes
                                // to the dialog and the button are posted to the UI thread.
                                requireActivity().runOnUiThread(Runnable {
                                    callback?.apply()
                                    dialog.dismiss()
                                })
                            }

                            override fun onFinished() {
                                requireActivity().runOnUiThread(Runnable { dialog.dismiss() })
                            }
                        }
                        // The dialog is shown before the background task starts, so a fast
                        // callback cannot dismiss it before it appears.
                        dialog.show()
                        ConcurrencyUtils.runOnBackgroundThread(MultiTaskRunnable(abo, pushCallback, 8))
                    }
                }

                override fun onCancel() {
                    // Don't revert since no change occurred.
                }
            }
            ConfirmDialog(
                context, switchListener, R.string.haf_settings_push,
                R.string.haf_settings_push_question, 0
            ).dialog.show()
        }
    }

    /**
     * Sends one settings-button-pressed event with the item's tracking name as its type parameter.
     * Item buttons call it after onSelect, and onResetClick calls it directly.
     */
    fun trackButtonPressed(button: String) {
        Webbug.trackEvent("settings-button-pressed", Webbug.Param("type", button))
    }

    companion object {
        const val NO_VALUE = 0
    }
}
