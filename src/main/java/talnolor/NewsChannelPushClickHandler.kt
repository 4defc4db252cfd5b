package talnolor

import android.view.View
import android.widget.Toast
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Click listener shared by several views; [kind] selects what a click on [target] does.
 */
class NewsChannelPushClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            14 -> (target as NewsFeedView).let { feedView ->
                // Subscribes the channel to push messages, or ends the subscription when it has a
                // push id; the registration talks to the push server, so it runs off the main
                // thread. A failure message is shown as a toast.
                val channel = feedView.channel ?: return
                Webbug.trackEvent(feedView.pushTrackingKey)
                val context = feedView.context.applicationContext
                GlobalScope.launch(Dispatchers.IO) {
                    val error = RssChannelRegistrar.registerChannel(channel, context, true)
                    // On success the stored push id changes, and the observed channel list shows
                    // the new state.
                    if (error != null) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            else -> throw IllegalArgumentException("NewsChannelPushClickHandler: unknown kind $kind")
        }
    }
}
