/*
 * Configures a ktor ResponseObserver so that each response is handed to an HttpLoggerCoroutine
 * bound to the context.
 */
package talnolor

import android.content.Context
import io.ktor.client.features.observer.ResponseObserver

class ResponseObserverInstaller(private val context: Context) :
    (ResponseObserver.Config) -> Unit {
    override fun invoke(config: ResponseObserver.Config) {
        config.onResponse(HttpLoggerCoroutine(context))
    }
}
