/*
 * Screen that shows a line's product in a header and the line's journey messages in a list.
 * onCreateView builds the list with its adapter and click listener, posts a loading indicator to
 * the UI thread, and then launches fetchLineDetails in the view's lifecycle scope, passing a
 * CallbackDispatcher to receive the result. onResume reports the screen to tracking each time the
 * screen is shown.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Product
import de.talnolor.location.info.LineStatusLineView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.EmptyAdapterView
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.launch

/**
 * Shows the data related to a line.
 */
open class LineInfoFragment : TalnolorScreen() {
    /**
     * Assigned in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listView: CustomListView
    lateinit var loadingView: EmptyAdapterView

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        setTitle(R.string.haf_lineinfo_title_prefix)
        useLayoutTitle = true
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_line_info, viewGroup, false) as ViewGroup
        val adapter = JourneyMessageAdapter(
            context,
            StyleRegistry.getInstance(context).journeyMessageStyles["LineInfo"],
            null
        )
        val lineStatus = mainView.findViewById<LineStatusLineView>(R.id.line_status_head)
        // The product may be null here: the header accepts null, but the fetch below requires a
        // product.
        val product = requireArguments().getSerializable("ARG_PRODUCT_KEY") as Product?
        lineStatus?.let {
            it.setProduct(product)
            it.setNextIconVisibility(View.GONE)
        }

        listView = mainView.findViewById(R.id.line_status_message_list)
        listView.setAdapter(adapter)
        listView.setOnItemClickListener(JourneyMessageClickListener(context))

        loadingView = mainView.findViewById(R.id.line_status_loading_view)

        AppUtils.runOnUiThread(LoadingIndicatorRunnable(this, true, 2))
        // Captured before launching so the coroutine never calls requireContext itself, which
        // throws once the fragment is detached.
        val lifecycleOwner = viewLifecycleOwner
        val fetchContext = requireContext()
        val onFinish = CallbackDispatcher(this)
        val fetchProduct: Product = product!!
        // The view lifecycle scope cancels the fetch when the view is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            fetchLineDetails(
                fetchContext,
                fetchProduct,
                onFinish)
        }

        return mainView
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "lineinfo")
    }
}
