/*
 * Function object that looks up the notice list item layout in the given view on each call.
 */
package talnolor

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class NoticeListItemLookup(view: LocationSearchNoticeView) :
    () -> ConstraintLayout by { view.findViewById(R.id.view_notice_list_item) }
