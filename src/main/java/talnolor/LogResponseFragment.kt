package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.talnolor.spf.R

/**
 * Second page of the log details: the response of the logged request, as text or, for an image
 * response, as image, and a button that opens the response in another app.
 */
class LogResponseFragment : Fragment() {
    /** Null while the fragment has no view. */
    val logTextView: Lazy<TextView?> get() = MiscUtils.lazy { view?.findViewById(R.id.text_log_response) }
    val imageView: Lazy<ImageView?> get() = MiscUtils.lazy { view?.findViewById(R.id.image_log_response) }

    /** Shared with the activity and the request page, so all show the same log entry. */
    val viewModel: RequestLogViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(de.talnolor.android.R.layout.haf_log_details_response_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.responseText.observe(viewLifecycleOwner, ChangeDispatcher(this, 0))
        viewModel.responseImage.observe(viewLifecycleOwner, ModuleChangeObserver(this, 1))
        view.findViewById<View?>(R.id.button_log_response_open)?.setOnClickListener(ClickActionListener(this, 0))
    }

    companion object {
        const val requestCode = 0
    }
}
