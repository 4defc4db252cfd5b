/*
 * Shows a debug tab that lists the build configuration constants of each app module whose class is
 * present at runtime. onCreateView walks APP_NAMES_BY_CLASS and reads every declared field of each
 * class it finds by reflection into an InfoGroupNode. It hangs the groups under one root node and
 * hands that tree to a DebugInfoAdapter bound to the RecyclerView.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.classExists
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

class BuildInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_tab_build_info, container, false)
        val root = RuntimeInfoNode(0)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_build_info)
        val adapter = DebugInfoAdapter()
        // mapOf keeps insertion order, so the groups appear in the order the map lists them. A
        // class missing from the classpath gets no group.
        for ((qualifiedName, name) in APP_NAMES_BY_CLASS) {
            if (classExists(qualifiedName)) {
                val group = InfoGroupNode(name)
                // One entry per declared field of the build config class
                tryGetClass(qualifiedName)?.declaredFields?.forEach {
                    // Passing group.children.size as the index appends each entry, so entries keep
                    // declaredFields order. When tryGetValue yields null, the entry shows the text
                    // "null".
                    group.addChild(
                            InfoEntry(
                                    it.name,
                                    tryGetValue(it, null)?.toString() ?: "null"
                            ),
                            group.children.size,
                            null
                    )
                }
                root.addChild(group, root.children.size, null)
            }
        }
        adapter.setRoot(root, false)
        recyclerView.adapter = adapter
        return view
    }

    companion object {
        /**
         * Keys are fully qualified class names to look up by reflection, and values are the group
         * titles.
         */
        @JvmField
        val APP_NAMES_BY_CLASS = mapOf(
                "de.talnolor.android.BuildConfig" to "TALNOLOR App",
                "com.siemens.sdk.flow.BuildConfig" to "TRM"
        )
    }
}
