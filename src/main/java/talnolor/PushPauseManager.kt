/*
 * Pauses or resumes a push subscription on the server and mirrors the result in the local
 * subscription container. doPause runs on the default dispatcher, sends the snooze request first,
 * and then applies it locally. Any exception is turned into a failure carrying a message. When
 * pausing a subscription known locally, it is fetched again to read the pause limit the server
 * set, and that limit is stored. Resuming stores a null limit.
 */
package talnolor

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList

class PushPauseManager(
    val context: Context,
    private val networkSession: CancelToken
) {
    sealed class PauseResult {
        class Failure(val message: Text) : PauseResult()
        object Success : PauseResult()
    }

    suspend fun doPause(abosToPause: String, pause: Boolean, includesMapMessages: Boolean) = withContext(Dispatchers.Default) {
        try {
            // The server call comes first, so if it throws, local state stays untouched.
            PushSubscriptions.setSnoozed(
                context,
                networkSession,
                PushRegistrationHandler.getInstance().getUserId(context),
                abosToPause,
                pause,
                includesMapMessages
            )

            applyPause(abosToPause, pause)
        } catch (e: ServerConnectionException) {
            // A null exception message becomes empty text.
            PauseResult.Failure(Text.FromString(e.message ?: ""))
        } catch (e: AboException) {
            PauseResult.Failure(Text.FromString(e.errorMessage))
        } catch (e: Exception) {
            // Any other exception maps to a generic error resource.
            val res = de.talnolor.spf.R.string.haf_error_push_unknown
            PauseResult.Failure(Text.FromResource(res))
        }
    }

    private fun applyPause(abosToPause: String, pause: Boolean): PauseResult {
        val container = AbosContainer.instance

        // Subscriptions not in the container are skipped and still report success.
        if (container.exists(abosToPause)) {
            var limit: TalnolorDateTime? = null
            if (pause) {
                val ids = ArrayList<String>()
                ids.add(abosToPause)

                val result = PushSubscriptions.fetchSubscriptions(
                    context,
                    PushRegistrationHandler.getInstance().getUserId(context),
                    ids
                )

                val abos = result.pushAbos
                // Only the first returned subscription is checked. A missing entry or limit aborts
                // before the local snooze.
                if (abos.size > 0 && abos[0]?.pauseLimit != null) {
                    limit = abos[0]?.pauseLimit
                } else {
                    // the server did not confirm a pause limit for the subscription
                    val res = de.talnolor.spf.R.string.haf_error_push_snooze_today_failed
                    return PauseResult.Failure(Text.FromResource(res))
                }
            }

            container.snoozeAbo(abosToPause, limit)
        }

        return PauseResult.Success
    }
}
