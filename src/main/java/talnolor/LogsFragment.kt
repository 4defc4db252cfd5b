/*
 * Inflates the logs tab, fills its list with request log entries and binds a switch to the
 * logging_enabled preference.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R

class LogsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val result = inflater.inflate(R.layout.haf_tab_logs, container, false)
        val logList = result.findViewById<RecyclerView?>(de.talnolor.spf.R.id.list_logs)
        logList?.adapter = RequestLogAdapter(requireContext(), viewLifecycleOwner)

        val loggingSwitch = result.findViewById<SwitchMaterial?>(de.talnolor.spf.R.id.check_logs)
        // Both views are looked up as optional, so a layout without them skips that setup.
        loggingSwitch?.let {
            val prefs = DefaultPreferences.get(requireContext())
            // The stored value, false when unset, is shown before the listener is attached, so
            // setting it here never reaches the listener.
            it.isChecked = prefs.getBoolean("logging_enabled", false)
            it.setOnCheckedChangeListener(PreferenceCheckChangeListener(prefs, 0))
        }

        return result
    }
}
