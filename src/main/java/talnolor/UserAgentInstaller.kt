package talnolor

import android.content.Context
import de.talnolor.utils.UserAgentUtils
import io.ktor.client.features.UserAgent

class UserAgentInstaller(private val context: Context) : (UserAgent.Config) -> Unit {
    /**
     * Sends the app's user agent with every request.
     */
    override fun invoke(config: UserAgent.Config) {
        config.agent = UserAgentUtils.getUserAgent(context)
    }
}
