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
     * The views are looked up through requireView(), which throws while no view exists, so none
     * may be touched before onCreateView has returned.
     */
    private val headersText: TextView by MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_headers) }
    private val headersLabelText: TextView by MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_headers_label) }
    private val bodyText: TextView by MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_body) }
    private val urlText: TextView by MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_url) }
    private val methodText: TextView by MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_httpmethod) }
    private val timeText: TextView by MiscUtils.lazy { requireView().findViewById(R.id.text_log_request_time) }

    /**
     * activityViewModels() ties the model to the host activity, so every fragment of that activity
     * reads the same request log entry.
     */
    val viewModel: RequestLogViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(de.talnolor.android.R.layout.haf_log_details_request_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // The model's label goes to the method view, titleText to the URL, summary to the time,
        // details to the headers and footer to the body.
        viewModel.label.observe(viewLifecycleOwner, { string -> methodText.text = string })
        viewModel.titleText.observe(viewLifecycleOwner, { string -> urlText.text = string })
        viewModel.summary.observe(viewLifecycleOwner, { string -> timeText.text = string })
        viewModel.details.observe(viewLifecycleOwner, { string -> headersText.text = string })
        viewModel.footer.observe(viewLifecycleOwner, { string -> bodyText.text = string })
    }

    companion object {
        const val FLAG_NONE = 0
    }
}
