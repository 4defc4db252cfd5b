package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.options.RequestOptionsUtils

class PassengersFragment : OptionsFragment<ConnectionRequestParams>() {

    override val enabled = true

    /**
     * The definitions are parsed from the raw resource on first access, which needs an attached
     * context.
     */
    private val uiDefinitions: OptionUiGroup by lazy {
        RequestOptionsUtils.getUiDefinitions(requireContext(),R.raw.haf_gui_manage_passengers_options)
    }

    private val scopeKey = ConnectionRequestParamsViewModel.Scope.CUSTOM_SELECTOR
    /**
     * The view model is scoped to CUSTOM_SELECTOR, so this fragment shares parameters with other
     * holders of that scope.
     */
    private val viewModel: ConnectionRequestParamsViewModel by lazy(ScopedViewModelInitializer(this) { scopeKey })

    override val optionGroup: OptionUiGroup?
        get() = uiDefinitions

    override fun createPresenter(context: Context): OptionsPresenter<ConnectionRequestParams> {
        return OptionUiBuilder(context, viewModel, this, optionGroup);
    }

    override fun getViewModel(): OptionsViewModel {
        return viewModel;
    }
}
