/*
 * Shows flag checkboxes for a PushEditViewModel that is looked up by the scope name passed in the
 * arguments. It shares whatever view model is registered under that scope. onCreate must run
 * before onCreateView, because it reads and checks the scope name that onCreateView uses. The
 * accept button is enabled only while hasActiveFlags allows it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.livedata.BindingUtils

class MonitorFlagsFragment() : TalnolorScreen() {

    private var scopeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
        // A missing argument throws IllegalArgumentException here, so the later scopeName!! cannot
        // hit null.
        requireNotNull(scopeName) { "viewmodelscope needs to be provided" }
        setTitle(R.string.haf_push_monitorflags)
        defaultMenuActions = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewModel = MapUtils.scopedViewModelFactory(requireActivity(), this, scopeName!!)
                .get(PushEditViewModel::class.java)
        val v = inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false)
        v.findViewById<Button>(R.id.accept_button)?.apply {
            visibility = View.VISIBLE
            setText(R.string.haf_accept)
            setOnClickListener(LocationClickListener(viewModel, this@MonitorFlagsFragment, 6))
            BindingUtils.bindEnabled(this, viewLifecycleOwner, viewModel.hasActiveFlags)
        }
        v.findViewById<TextView>(R.id.checkboxes_header_text)?.apply {
            val text = resources.getString(R.string.haf_push_monitorflags_description)
            setText(text)
        }
        val context = requireContext()
        val group = v.findViewById<ViewGroup>(R.id.checkboxes_container)
        // PushAboViewBinder adds the flag checkboxes into the container and binds them to the view
        // model.
        PushAboViewBinder.addFlagCheckboxes(context, group, viewModel)
        return v
    }

    override fun showsDialogOnTablets(): Boolean = true
}
