/*
 * Builds the push repeat screen. onCreate reads a view model scope name from the arguments.
 * onCreateView then fetches the PushEditViewModel from that scope, inflates a checkbox layout,
 * wires the accept button and header text, and lets PushAboViewBinder add the weekday checkboxes.
 * onCreate must run first, because onCreateView force-unwraps the stored scope name.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R

/**
 * Screen with checkboxes for choosing when a push subscription repeats.
 */
class PushRepeatFragment : TalnolorScreen() {
  private var scopeName: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    scopeName = arguments?.getString("ScopedViewModels.scopeName")
    // A missing scope argument fails here with IllegalArgumentException, before onCreateView can
    // reach the force unwrap.
    requireNotNull(scopeName) { "viewmodelscope needs to be provided" }
    setTitle(R.string.haf_push_repeat)
    defaultMenuActions = true
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val viewModel =
        requireActivity()
            .scopedViewModelFactory(this, scopeName!!)
            .get(PushEditViewModel::class.java)

    val view =
        inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false)
            as ViewGroup
    view.findViewById<Button>(R.id.accept_button)?.apply {
      visibility = View.VISIBLE
      setText(R.string.haf_accept)
      setOnClickListener { viewModel.deliverPushAbo(this@PushRepeatFragment) }
    }
    view.findViewById<TextView>(R.id.checkboxes_header_text)?.apply {
      // Interval subscriptions get a fixed description. Operation-day ones get live text from the
      // observed subscription. For any other type the header text is left as inflated.
      if (viewModel.abo.value is IntervalPushAbo) {
        setText(R.string.haf_push_repeat_description)
      } else {
        if (viewModel.abo.value is OperationDays) {
          viewModel.abo.observe(viewLifecycleOwner) {
            setText((it as? OperationDays)?.operationDaysText)
          }
        }
      }
    }
    PushAboViewBinder.addWeekdayCheckboxes(
        requireContext(), viewLifecycleOwner, view.findViewById(R.id.checkboxes_container), viewModel)

    return view
  }

  override fun showsDialogOnTablets(): Boolean {
    return true
  }
}
