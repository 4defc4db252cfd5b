package talnolor

import android.content.Intent
import haf.IntentRouterActivity

/**
 * Takes the VIEW intent that brings the user back from an external page (e.g. a payment
 * provider) and loads its url in the ticket shop's WebView; the resume then needs no reload.
 */
class IntentViewHandler(private val fragment: TicketWebFragment) : IntentRouterActivity.IntentHandler {
    override fun onIntent(intent: Intent) {
        val url = intent.dataString ?: return
        fragment.handledResume = true
        fragment.webView?.loadUrl(url)
    }
}
