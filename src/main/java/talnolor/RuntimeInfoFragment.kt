/*
 * Debug screen that lists runtime information in a RecyclerView and lets it be shared as text.
 * onCreate turns on the options menu, onCreateOptionsMenu adds the share item, onCreateView
 * inflates the layout, and onViewCreated builds the node tree for the adapter. The tree is the
 * generated runtime info, with a config group of preference-backed checkboxes and text fields
 * added to it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.AppUtils

class RuntimeInfoFragment : Fragment() {
    /**
     * Resolved from the current view on each access, which must come after onCreateView.
     */
    val listView get() = requireView().findViewById<RecyclerView>(R.id.list_runtime_info)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu callbacks below are not called, and the share item
        // never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.haf_debug_runtimeinfo, menu)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.haf_tab_runtime_info, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_share -> {
                // The dump is built anew on each tap, so it reflects the state at that moment;
                // returning true marks the item as handled.
                AppUtils.sendMessage(requireContext(), "", RuntimeInfoDump.dumpRuntimeInfo(requireContext()))
                return true
            }
        }

        // Items other than share fall back to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listView resolves through requireView, which holds here because onViewCreated runs only
        // after onCreateView has returned the view.
        listView.adapter = EditableDebugInfoAdapter().apply {
            setRootNode(RuntimeInfoDump.generateRuntimeInfoNode(requireContext()).apply {
                // The config group and all its items are created anew with each view creation, so
                // the group is rebuilt whenever the view is.
                addChild(
                    InfoGroupNode(getString(R.string.haf_debug_config_title)).apply {
                        // Each item passes children.size, read when its call is made, so the value
                        // grows by one with each addition and the items keep the order written.
                        addChild(
                            PrefCheckBoxItem.create(
                                requireContext(),
                                getString(R.string.haf_debug_map_enabled),
                                "debug_map_info"
                            ),
                            children.size,
                            null
                        )

                        addChild(
                            PrefCheckBoxItem.create(
                                requireContext(),
                                getString(R.string.haf_debug_webview_enabled),
                                "webview_debugging"
                            ),
                            children.size,
                            null
                        )

                        addChild(
                            PrefCheckBoxItem.create(
                                requireContext(),
                                getString(R.string.haf_hci_url_override),
                                "hci_url_override_enable"
                            ),
                            children.size,
                            null
                        )

                        // The text item reads its state and its text through one key, which shares
                        // the hci_url_override prefix with the checkbox above.
                        addChild(
                            PrefTextItem(
                                getString(R.string.haf_hci_url_override_hint),
                                PrefStateGetter("hci_url_override_url"),
                                LazyStringProvider("hci_url_override_url")
                            ),
                            children.size,
                            null
                        )

                        addChild(
                            PrefCheckBoxItem.create(
                                requireContext(),
                                getString(R.string.haf_hci_layout_override_header),
                                "hci_layout_override_enable"
                            ),
                            children.size,
                            null
                        )

                        // Same pattern for the layout override: the text item uses the
                        // hci_layout_override_value key for both its state and its text.
                        addChild(
                            PrefTextItem(
                                getString(R.string.haf_hci_layout_override_hint),
                                PrefStateGetter("hci_layout_override_value"),
                                LazyStringProvider("hci_layout_override_value")
                            ),
                            children.size,
                            null
                        )

                        // The fake GPS checkbox is followed by two text items, one for latitude
                        // and one for longitude.
                        addChild(
                            PrefCheckBoxItem.create(
                                requireContext(),
                                getString(R.string.haf_gps_fake),
                                "gps_fake_enable"
                            ),
                            children.size,
                            null
                        )

                        addChild(
                            PrefTextItem(
                                getString(R.string.haf_gps_fake_lat),
                                PrefStateGetter("gps_fake_lat"),
                                LazyStringProvider("gps_fake_lat")
                            ),
                            children.size,
                            null
                        )

                        addChild(
                            PrefTextItem(
                                getString(R.string.haf_gps_fake_lon),
                                PrefStateGetter("gps_fake_lon"),
                                LazyStringProvider("gps_fake_lon")
                            ),
                            children.size,
                            null
                        )
                    }, 0, null)
            }, false)
        }
    }
}
