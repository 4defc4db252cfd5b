package talnolor

import android.content.Context

/**
 * Exports the connection as a text message; usable directly as a share function value.
 */
object ShareFormat : (Context, Connection) -> Unit {
    override fun invoke(context: Context, connection: Connection) {
        ResultJsonHelper.export(context, SmsRequest(connection))
    }
}
