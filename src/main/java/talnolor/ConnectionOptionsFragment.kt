/*
 * Shows the connection-request options screen, backed by a ConnectionRequestParamsViewModel picked
 * through a scope read from the fragment arguments. The arguments may also carry a UI group. When
 * none is given, the option definitions come from a raw resource and the screen acts as the main
 * menu. That enables back handling and, if configured, selecting, saving and refreshing profiles.
 * Option clicks from the builder open via pickers, a via-duration dialog or the line filter, each
 * pushed through screenNavigation. Results come back through listeners registered with
 * FragmentResultManager in onAttach, and profiles are read and written through ProfileRepository.
 */
package talnolor

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.options.RequestOptionsUtils
import talnolor.ConnectionRequestParamsViewModel.Scope as Scope2
import talnolor.ProfileRepository.Companion.getProfileName
import talnolor.ProfileRepository.Companion.getRepository
import java.lang.ref.WeakReference
import kotlinx.serialization.json.Json

class ConnectionOptionsFragment : OptionsFragment<ConnectionRequestParams>() {

    companion object {
        /**
         * @param rqCode request code of the calling fragment
         */
        fun newInstance(
            scope: Scope2,
            group: OptionUiGroup? = null,
            rqCode: String? = null
        ): ConnectionOptionsFragment {
            // Scope and group are wrapped with different payload kinds (Kotlin serializer versus
            // Gson), so the readers below handle every payload kind, including raw JSON in
            // FromBundle.
            return ConnectionOptionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("de.talnolor.arguments.VM_SCOPE", JsonParcel(JsonParcel.Payload.FromSerializableX(scope, Scope2.serializer())))
                    putParcelable("de.talnolor.arguments.UI_GROUP", JsonParcel(JsonParcel.Payload.FromGsonable(group, RequestOptionsUtils.parser.gson)))
                    putString("de.talnolor.fragmentarguments.RQ_CODE", rqCode)
                }
            }
        }
    }

    private var profileButton: ComplexButton? = null

    /**
     * Null when there are no arguments or no UI group parcel; that null is what makes
     * usesBackCallback return true, marking this instance as the main options menu rather than a
     * sub-menu.
     */
    private val argumentUiGroupLazy = lazy {
        arguments?.let { args ->
            val gson = RequestOptionsUtils.parser.gson
            args.getParcelable<JsonParcel>("de.talnolor.arguments.UI_GROUP")?.let { jsonParcel ->
                when (val content = jsonParcel.content) {
                    is JsonParcel.Payload.FromGsonable -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromSerializableX -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromBundle -> gson.fromJson(content.json, OptionUiGroup::class.java)
                }
            }
        }
    }

    private val uiGroupLazy = lazy {
        // Without a group argument the whole definition is loaded from the raw resource.
        argumentUiGroupLazy.value ?: RequestOptionsUtils.getUiDefinitions(context, de.talnolor.android.R.raw.haf_gui_connection_options)
    }

    /**
     * Aktives Profil.
     */
    var activeProfile: ConnectionProfile? = null

    init {
        // Read once when the fragment is constructed; the profile summary in onCreateView uses
        // this stored value, not a fresh read from the repository.
        activeProfile = getRepository().activeProfile
    }

    /**
     * Resultkey für Via-Pick-Ergebnis.
     */
    private val viaPreferenceKey by lazy {
        // Each option group gets its own key, e.g. nameId "main" gives "mainoptionVia"; a null
        // nameId gives just "optionVia".
        getOptionGroup().nameId.orEmpty() + "optionVia"
    }

    /**
     * RequestCode für Profile
     */
    private val profileRequestCode by lazy {
        // Built the same way as the via key, e.g. "mainoptionProfile", so the profile list result
        // is routed back to this group's listener.
        getOptionGroup().nameId.orEmpty() + "optionProfile"
    }

    /**
     * requireArguments throws if the fragment has no arguments; a missing parcel or a null decoded
     * value falls back to CurrentGlobalRequest.
     */
    private val scopeLazy = lazy {
        val bundle = requireArguments()
        val serializer = Scope2.serializer()
        val jsonParcel = bundle.getParcelable<JsonParcel>("de.talnolor.arguments.VM_SCOPE")
        val scope = jsonParcel?.let {
            when (val content = it.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as Scope2?
                is JsonParcel.Payload.FromSerializableX -> content.data as Scope2?
                is JsonParcel.Payload.FromBundle -> content.json?.let { json -> Json.decodeFromString(serializer, json) }
            }
        }
        scope ?: Scope2.CurrentGlobalRequest
    }

    /**
     * scopeLazy is only evaluated on the first viewModel access, which must therefore happen after
     * arguments are set.
     */
    private val viewModelLazy = lazy(ViewModelLazyProvider(this) { scopeLazy.value })

    override val viewModel: ConnectionRequestParamsViewModel
        get() = viewModelLazy.value

    val requestParams: ConnectionRequestParams
        get() {
            // Falls back to a new empty params object while the live data has no value; edits to
            // that fallback never reach the view model.
            return viewModel.params.value ?: ConnectionRequestParams(null, null, null)
        }

    private fun isProfileFeatureEnabled(): Boolean {
        // Profiles are offered only on the main menu (no UI group argument) and only when the app
        // config enables them.
        return usesBackCallback() && TalnolorAppConfig.getInstance().isConnOptionsProfilesEnabled
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The same keys are handed to the location search and the profile list, so their results
        // come back to these listeners.
        FragmentResultManager.register(viaPreferenceKey, this, LocationSearchResultListener(this, context))
        FragmentResultManager.register(profileRequestCode, this, ScreenResultListener(this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With OPTIONS_UPDATE_IMMEDIATELY set, saveAndReturn runs on every params value the
        // observer receives, instead of waiting for the user.
        if (TalnolorAppConfig.getInstance().getBoolean("OPTIONS_UPDATE_IMMEDIATELY", false)) {
            viewModel.params.observe(this) {
                saveAndReturn()
            }
        }
    }

    override fun clearOptions() {
        // The params in the view model are reset before the base class clears its own option
        // state.
        viewModel.modifyParams(ClearRequestParams)
        super.clearOptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val stub = view.findViewById<ViewStub>(R.id.stub_profiles)
        // When the stub is missing or profiles are disabled, the profile controls are never
        // inflated and profileButton stays null.
        if (stub != null && isProfileFeatureEnabled()) {
            val profilesView = stub.inflate() as ViewGroup
            profileButton = profilesView.findViewById(R.id.button_profile_select)
            profileButton?.let {
                // The summary is recomputed whenever the profile list changes, naming the
                // activeProfile stored in this fragment.
                getRepository().profiles.observe(viewLifecycleOwner) { profiles ->
                    it.setSummaryText(getProfileName(requireContext(), profiles, activeProfile))
                }
                getRepository().error.observeEvent(viewLifecycleOwner) { error ->
                    if (error == LoadError.DEFAULT_FALLBACK) {
                        UiUtils.showToast(requireContext(), R.string.haf_profiles_load_error, Toast.LENGTH_LONG)
                    }
                }
                it.setOnClickListener(SelectProfileClickListener())
            }
            profilesView.findViewById<ComplexButton>(R.id.button_profile_save)?.setOnClickListener(SaveProfileClickListener())
        }
        return view
    }

    override fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        super.setupSwipeRefresh(swipeRefreshLayout)
        if (isRefreshEnabled) {
            // When refreshState is null, no observer is attached and the spinner is never driven
            // by the repository.
            getRepository().refreshState?.observe(viewLifecycleOwner, Observer { swipeRefreshLayout.isRefreshing = it })
        }
    }

    override fun createPresenter(context: Context): RequestOptionsViewBuilder<ConnectionRequestParams> {
        return OptionUiBuilder(context, viewModel, this, getOptionGroup()).apply {
            mGroupClickListener = object : RequestOptionsViewBuilder.GroupClickListener {
                // Tapping a sub-group saves the current options and returns.
                override fun onGroupClick(group: OptionUiGroup) = saveAndReturn()
            }
            // Vias and anti-vias share ViaPickerListener; the flag picks the request-code range
            // and which params list prefills the search.
            viaCallback = ViaPickerListener(false)
            lineFilterCallback = ViaDurationListener()
            antiViaCallback = ViaPickerListener(true)
            lineFilterClickListener = OpenScopeClickListener()
        }
    }

    override fun getOptionGroup(): OptionUiGroup = uiGroupLazy.value

    override fun usesBackCallback(): Boolean {
        // True only when no UI group came in the arguments.
        return argumentUiGroupLazy.value == null
    }

    /**
     * @return True, wenn Profile aktiviert sind und neu geladen werden können.
     */
    override val isRefreshEnabled: Boolean
        get() = isProfileFeatureEnabled() && getRepository().canRefresh()

    /**
     * Profil neu laden, falls möglich
     */
    override fun onOptionsReset() {
        if (isRefreshEnabled) {
            getRepository().refresh()
        }
    }

    override fun updateOptions() {
        // On the main menu with profiles enabled, any option change clears the active profile,
        // because the options may no longer match it.
        if (usesBackCallback() && isProfileFeatureEnabled()) {
            // Das Profil nur im Hauptmenü aktiv setzen, in den UI-Menüs soll es nicht gesetzt+gespeichert werden!
            getRepository().setActiveProfile(null)
        }
        // builder is null until the presenter exists, in which case nothing is updated; the cast
        // lets RequestParamsCallback work on the abstract params type.
        builder?.let {
            @Suppress("UNCHECKED_CAST")
            val paramsCallback = RequestParamsCallback(it as RequestOptionsViewBuilder<AbstractRequestParams>)
            it.viewModel.modifyParams(paramsCallback)
        }
    }

    inner class SelectProfileClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val profileListFragment = ProfileListFragment().apply {
                // Passing profileRequestCode makes the chosen profile return to the
                // ScreenResultListener registered in onAttach.
                arguments = Bundle().apply { putString("de.talnolor.fragmentarguments.profiles.REQ_CODE", profileRequestCode) }
            }
            (screenNavigation as ScreenNavigation).push(profileListFragment, ScreenNavigation.FLAG_PUSH)
        }
    }

    inner class SaveProfileClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The profile is built from the current params before the dialog opens, so both dialog
            // choices act on this snapshot.
            val profile = ConnectionProfile(requestParams)
            // With an active profile the user chooses between overwriting it (positive) and saving
            // as a new profile (negative); otherwise the save screen opens at once.
            if (getRepository().hasActiveProfile()) {
                val profileRepository = getRepository()
                val activeProfile = profileRepository.activeProfile
                if (activeProfile != null) {
                    // Bestehendes Profil soll überschrieben werden?
                    val dialogMsg = requireContext().getString(
                        R.string.haf_profiles_replace_message,
                        if (TextUtils.isEmpty(activeProfile.name)) requireContext().getString(R.string.haf_option_active_profile_noname)
                        else activeProfile.name
                    )
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.haf_profiles_replace_title)
                        .setMessage(dialogMsg)
                        .setPositiveButton(R.string.haf_profiles_replace_positive, ReplaceProfileDialogListener(this, false, profile, activeProfile, profileRepository))
                        .setNegativeButton(R.string.haf_profiles_replace_negative, ReplaceProfileDialogListener(this, true, profile, activeProfile, profileRepository))
                        .show()
                }
            } else {
                saveProfile(profile)
            }
        }

        fun saveProfile(profile: ConnectionProfile) {
            val profileSaver = ProfileSaver(requireContext().applicationContext)
            // The save screen receives both the new profile and the current request params.
            val params = ProfileSaveParams(profile, profileSaver, requestParams)
            val profileSaveFragment = ProfileSaveFragment().apply { saveParams = params }
            (screenNavigation as ScreenNavigation).push(profileSaveFragment, ScreenNavigation.FLAG_PUSH)
        }

        fun showSavedMessage() {
            UiUtils.showToast(context, R.string.haf_profiles_saved_message)
        }
    }

    class ReplaceProfileDialogListener(
        saveListener: SaveProfileClickListener,
        private val saveAsNew: Boolean,
        private val profile: ConnectionProfile,
        private val activeProfile: ConnectionProfile,
        private val profileRepository: ProfileRepository
    ) : DialogInterface.OnClickListener {
        /**
         * Held weakly so an open dialog does not keep the listener alive; if it has been
         * collected, the click does nothing.
         */
        private val saveListenerReference = WeakReference(saveListener)

        override fun onClick(dialog: DialogInterface, which: Int) {
            val saveListener = saveListenerReference.get() ?: return
            if (saveAsNew) {
                saveListener.saveProfile(profile)
            } else {
                // Overwriting keeps the active profile object and copies in only the new request
                // params; it is then saved, set active again and confirmed with a toast.
                activeProfile.reqParams = profile.reqParams
                profileRepository.saveProfile(activeProfile, true)
                profileRepository.setActiveProfile(activeProfile)
                saveListener.showSavedMessage()
            }
        }
    }

    inner class ViaPickerListener(private val isArrival: Boolean) : OptionUiBuilder.IndexCallback {
        override fun onIndex(index: Int) {

            if (!isArrival) {
                // Only vias are tracked, numbered from 1, e.g. index 0 is sent as "via1".
                Webbug.trackEvent("tripplanner-via-pressed", Webbug.Param("type", "via" + (index + 1)))
            }

            // Jede Via besitzt ihren eigenen RequestCode: 300 + Index für Vias, 400 + Index für Anti-Vias
            val requestCode =
                (if (isArrival) 400 else 300) + index

            val hint = requireContext().getString(R.string.haf_hint_via_input)

            val config = LocationSearchConfiguration().apply {
                currentPositionAllowed = false
                this.hint = hint

                // Bind stations only config from app config
                setStationsOnly("STATION" == TalnolorAppConfig.getInstance().preferences.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION"))

                // Load initial input and set as initial location
                val params = requestParams
                val initialLocation = if (isArrival) {
                    // The search is prefilled with the name of the location already stored in that
                    // slot; an empty slot leaves it blank.
                    params.antiVias[index]
                } else {
                    params.vias[index]
                }
                if (initialLocation != null) {
                    initialName = initialLocation.name
                }
            }

            val locationSearchFragment = LocationSearchFragment()

            locationSearchFragment.putLocationSearchArgs(config, viaPreferenceKey, requestCode)
            locationSearchFragment.setTitle(hint)
            (screenNavigation as ScreenNavigation).push(locationSearchFragment, ScreenNavigation.FLAG_PUSH)
        }
    }

    inner class ViaDurationListener : OptionUiBuilder.IndexCallback {
        override fun onIndex(index: Int) {
            val title = requireContext().getString(R.string.haf_via_duration_title).let {
                // The slot number is appended only when more than one via is allowed, e.g. index 1
                // gives the title followed by " 2".
                if (TalnolorAppConfig.getInstance().getMaxVias() > 1) "$it ${index + 1}" else it
            }
            val params = requestParams
            DurationPickerDialog().apply {
                this.title = title
                this.duration = params.viaDurations[index]
                // When the preferences lack these values, the picker uses a maximum of 5999 and a
                // step of 1.
                this.maxDuration = TalnolorAppConfig.getInstance().preferences.getInt("VIA_DURATION_MAX", 5999)
                this.step = TalnolorAppConfig.getInstance().preferences.getInt("VIA_DURATION_STEP", 1)
                // The listener gets the params read above, the slot index and this fragment so it
                // can write the chosen duration back.
                this.listener = ParamUpdateListener(params, index, this@ConnectionOptionsFragment)
            }.build(requireActivity()).show()
        }

    }

    inner class OpenScopeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val lineFilterFragment = LineFilterFragment().apply {
                arguments = Bundle().apply {
                    // The line filter gets this fragment's resolved scope, so it works on the same
                    // view model params.
                    putParcelable("de.talnolor.arguments.WM_SCOPE", JsonParcel(JsonParcel.Payload.FromSerializableX(scopeLazy.value, Scope2.serializer())))
                }
            }
            (screenNavigation as ScreenNavigation).push(lineFilterFragment, ScreenNavigation.FLAG_PUSH)
        }
    }
}
