/*
 * Shows one logged HTTP request on its own page by observing the RequestLogViewModel shared with
 * the hosting activity. The view is inflated in onCreateView, and onViewCreated then binds each
 * observed string to a text view found on demand.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.talnolor.spf.R

class LogDetailsRequestFragment : Fragment() {
    /**
     * The property has a getter, so each read calls MiscUtils.lazy again and yields a new object
     * rather than one kept by the fragment; requireView() throws if the view does not exist yet or
     * has been destroyed.
     */
    val headersText: Lazy<TextView?> get() = MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_headers) }
    val headersLabelText: Lazy<TextView?> get() = MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_headers_label) }
    val bodyText: Lazy<TextView?> get() = MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_body) }
    val urlText: Lazy<TextView?> get() = MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_url) }
    val methodText: Lazy<TextView?> get() = MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_httpmethod) }
    val timeText: Lazy<TextView?> get() = MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_time) }

    /**
     * activityViewModels() returns the instance scoped to the activity, so the values come from
     * whatever else in that activity filled the model.
     */
    val viewModel: RequestLogViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(de.talnolor.android.R.layout.haf_log_details_request_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // The entry's method, URL, time and request headers go to their views; titleText holds the
        // request body.
        viewModel.httpMethod.observe(viewLifecycleOwner, { string -> methodText.value?.text = string })
        viewModel.url.observe(viewLifecycleOwner, { string -> urlText.value?.text = string })
        viewModel.time.observe(viewLifecycleOwner, { string -> timeText.value?.text = string })
        viewModel.requestHeaders.observe(viewLifecycleOwner, { string -> headersText.value?.text = string })
        viewModel.titleText.observe(viewLifecycleOwner, { string -> bodyText.value?.text = string })
    }

    companion object {
        const val FLAG_NONE = 0
    }
}
