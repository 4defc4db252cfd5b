/*
 * Shows the library version list in a tab by inflating its layout and attaching a
 * LibraryVersionAdapter to the list view.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

class LibraryVersionsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.haf_tab_library_versions, container, false)
        val listVersions = view.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_versions)
        // If the layout has no list_versions view, the view is still returned, just without an
        // adapter.
        if (listVersions != null) {
            listVersions.adapter = LibraryVersionAdapter(requireContext())
        }
        return view
    }
}
