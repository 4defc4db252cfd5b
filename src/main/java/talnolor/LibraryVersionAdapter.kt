/*
 * Shows the license text one line per list item. The text is split into lines once at
 * construction, lines with link markup are dropped, and each remaining line is bound to a TextView
 * row.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.android.R

class LibraryVersionAdapter(context: Context) : LayoutItemAdapter(R.layout.haf_view_library_version) {

    private val items: List<CharSequence>

    init {
        val licenseText = LicenseTexts.getLicenseText(context).lines()
            .filter { !it.contains("<a href") }

        items = licenseText
    }

    override fun getItemCount(): Int = items.size

    override fun bindView(view: View, i: Int) {
        (view as? TextView)?.text = items[i]
    }

}
