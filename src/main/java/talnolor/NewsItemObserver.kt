/*
 * A one-shot observer that shows a news item in a dialog that cannot be cancelled. If the item is
 * non-null and the activity is not finishing, it inflates the news item layout, binds the item and
 * adds an OK button.
 */
package talnolor

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem

class NewsItemObserver(val news: LiveData<RssItem>, val host: RssSyncTask, val activity: DialogActivityRef) : Observer<RssItem?> {
    override fun onChanged(item: RssItem?) {
        // The observer is removed before anything else, so later updates never open another
        // dialog.
        this.news.removeObserver(this)
        if (item != null) {
            if (!activity.isFinishing) {
                val builder = AlertDialog.Builder(activity)
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.haf_screen_news_item, null, false)
                NewsItemScreen.bindView(view, item)
                builder.setView(view)
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, DialogButtonListener(item, 4))
                builder.setCancelable(false)
                builder.create().show()
            }
        }
    }
}
