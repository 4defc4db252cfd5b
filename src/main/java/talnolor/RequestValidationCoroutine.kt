/*
 * Runs RouteRequestTask on request params and turns its listener-style outcome into a cold flow of
 * Result values. verifyRequestParams binds a ValidationCallback to the producer channel, starts
 * location resolution on the main dispatcher, then suspends so the callback can still send
 * afterwards.
 */
package talnolor

import androidx.activity.ComponentActivity
import de.talnolor.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

suspend fun ProducerScope<Result<RequestParams>>.verifyRequestParams(
        activity: ComponentActivity,
        noMoreThanOneTry: Boolean,
        fragment: TalnolorScreen?,
        viewNavigation: TalnolorViewHost?,
        permissionRequestHandler: ModuleDataSource?,
        requestParams: RequestParams
) {
    val validationCallback = ValidationCallback(activity, this, noMoreThanOneTry)
    // Dispatchers.Main makes the task start on the UI thread, whatever dispatcher the collector
    // uses.
    withContext(Dispatchers.Main) {
        RouteRequestTask(activity, fragment, viewNavigation, permissionRequestHandler, requestParams, validationCallback).resolveLocations()
    }
    // keeps the channel open until the collector goes away
    awaitClose { }
}

/**
 * Validates the request params (locations resolved, online config loaded) and emits the outcome
 * once as a Result.
 */
fun requestValidationFlow(
        activity: ComponentActivity,
        noMoreThanOneTry: Boolean,
        fragment: TalnolorScreen?,
        viewNavigation: TalnolorViewHost?,
        permissionRequestHandler: ModuleDataSource?,
        requestParams: RequestParams
): Flow<Result<RequestParams>> = channelFlow {
    // Because this is a channelFlow, each new collection runs a fresh validation.
    verifyRequestParams(activity, noMoreThanOneTry, fragment, viewNavigation, permissionRequestHandler, requestParams)
}
