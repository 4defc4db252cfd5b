/*
 * Configures an HTTP client. JSON handling is always installed, and response observing and the
 * user agent are added only when an app context exists.
 */
package talnolor

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.UserAgent
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.observer.ResponseObserver

object HttpClientSetup : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        val context = AppContextHolder.context
        // Without a context, both installers that take it are skipped.
        if (context != null) {
            config.install(ResponseObserver, ResponseObserverInstaller(context))
            config.install(UserAgent, UserAgentInstaller(context))
        }
        config.install(JsonFeature, JsonFeatureInstaller)
    }
}
