/*
 * Callback for a tariff filter run: on a result it opens a TariffListScreen, and on failure it may
 * show a toast. The context and fragment are held only through weak references, so a failure
 * arriving after the context is collected is dropped, and a failure arriving after the fragment is
 * collected is not shown.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import java.lang.ref.WeakReference
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils

open class TariffNavigation(
    context: Context,
    private val viewNavigation: TalnolorViewHost,
    private val modal: Boolean,
    fragment: TalnolorScreen?,
    private val fromSearchScreen: Boolean,
) : FilterRunnable.FilterCallback {
    private val contextRef = WeakReference(context)
    private val fragmentRef = WeakReference(fragment)

    // This constructor keeps the given fragment, so failures are shown as a toast while it is visible
    constructor(
        context: Context,
        viewNavigation: TalnolorViewHost,
        modal: Boolean,
        fragment: TalnolorScreen?
    ) : this(context, viewNavigation, modal, fragment, false)

    /**
     * The search params and the modal flag travel as bundle arguments under the list screen's
     * extra keys. The third replaceView argument takes one value for modal or search-screen calls
     * and another otherwise.
     */
    override fun onResult(tariffSearchRequestParams: TariffSearchParams?) {
        val bundle = Bundle()
        bundle.putParcelable(
            "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS",
            tariffSearchRequestParams
        )
        bundle.putBoolean("de.talnolor.tariff.TariffListScreen.EXTRA_MODAL", modal)
        val tariffListScreen = TariffListScreen().apply { arguments = bundle }
        viewNavigation.replaceView(
            tariffListScreen,
            null,
            if (modal || fromSearchScreen) 12 else 7
        )
    }

    override fun onFailure(
        supplier: ConnectionSupplier?,
        problem: SearchProblem?,
        location: Location?
    ) {
        // Nothing is shown once the context is gone, and a toast appears only while the fragment
        // still exists and is visible.
        val context = contextRef.get() ?: return
        val fragment = fragmentRef.get()
        if (null != fragment && fragment.isVisible) {
            UiUtils.showToast(
                context,
                ErrorMessageFormatter.formatErrorForOutput(context, problem!!, null),
                Toast.LENGTH_LONG
            )
        }
    }
}
