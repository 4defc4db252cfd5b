/*
 * Shows the passenger options of a connection request. Its option views are built from a
 * raw-resource definition and bound to the request-parameters view model scoped to the current
 * global request.
 */
package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.options.RequestOptionsUtils

class PassengersFragment : OptionsFragment<ConnectionRequestParams>() {

    override fun usesBackCallback() = true

    /**
     * Parsed once on first access; because it calls requireContext, it must not be read before the
     * fragment is attached.
     */
    private val uiDefinitions: OptionUiGroup by lazy {
        RequestOptionsUtils.getUiDefinitions(requireContext(),R.raw.haf_gui_manage_passengers_options)
    }

    private val scopeKey = ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest
    /**
     * The scope key picks the shared current-request instance, so these edits act on the global
     * request's parameters.
     */
    override val viewModel: ConnectionRequestParamsViewModel by lazy(ViewModelLazyProvider(this) { scopeKey })

    override fun getOptionGroup(): OptionUiGroup = uiDefinitions

    override fun createPresenter(context: Context): RequestOptionsViewBuilder<ConnectionRequestParams> {
        // getOptionGroup hands the builder the lazily parsed definitions, and the fragment itself
        // is passed in alongside the view model.
        return OptionUiBuilder(context, viewModel, this, getOptionGroup());
    }
}
