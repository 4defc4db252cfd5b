/*
 * Runs the con group configuration check on the default dispatcher and passes its result to the
 * callback, which is also invoked on that dispatcher.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ensureConGroupConfigurationsDoNotUseInKotlin(context: Context, onResult: (result: Result<Unit>) -> Unit) = withContext(Dispatchers.Default) {
    val result = OnlineConfig.ensureConGroupConfigurations(context)
    onResult.invoke(result)
}
