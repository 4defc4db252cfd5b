/*
 * A screen that shows only an empty View filling its parent, tagged with tag_pass_touches_through
 * set to true. A new view is built from the fragment's context on each onCreateView call.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.spf.R

class TouchPassthroughFragment : TalnolorScreen() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return View(context).apply {
			setTag(R.id.tag_pass_touches_through, true)
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		}
	}
}
