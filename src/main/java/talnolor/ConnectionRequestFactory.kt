package talnolor

import android.content.Context

/**
 * Creates the service that loads connections anew for a screen or a home module.
 */
object ConnectionRequestFactory {

    @JvmStatic
    fun create(context: Context, requestParams: ConnectionRequestParams?): ConnectionRequestService =
        ConnectionRequestService(context.applicationContext as android.app.Application, requestParams)
}
