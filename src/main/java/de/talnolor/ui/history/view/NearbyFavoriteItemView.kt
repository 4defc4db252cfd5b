/*
 * Shows a connection request history entry with deletion and the favorite marker turned off.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import talnolor.HistoryEntry
import talnolor.RequestParams

class NearbyFavoriteItemView(context: Context, attrs: AttributeSet?) :
    ConnectionRequestHistoryItemView(context, attrs) {

    override fun setHistoryItem(item: HistoryEntry<RequestParams>) {
        // Runs first so the lines below override it.
        super.setHistoryItem(item)
        this.deleteAllowed = false
        requestView.setShowFavorite(false)
    }
}
