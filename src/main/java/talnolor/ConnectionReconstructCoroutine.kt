/*
 * Loads the details of a connection through a new HciConnectionDataSource, suspending until done.
 */
package talnolor

import android.content.Context

suspend fun reconstructConnection(context: Context, connection: Connection)
        = HciConnectionDataSource(context).loadDetails(connection)
