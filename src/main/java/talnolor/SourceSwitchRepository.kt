/*
 * Lets a connection repository switch its single data source between an online and an offline
 * source through sourceSwitch, and makes refresh go back to the online source before reloading.
 */
package talnolor

internal class SourceSwitchRepository(
    val onlineDataSource: ConnectionDataSource,
    val offlineDataSource: ConnectionDataSource
) : SingleSourceConnectionRepository(onlineDataSource, null) {

    val sourceSwitch: SourceSwitch<ConnectionRequestParams> = object : SourceSwitch<ConnectionRequestParams> {
        override var isOfflineSelected: Boolean
            get() = dataSource == offlineDataSource
            set(value) {
                dataSource = if (value) offlineDataSource else onlineDataSource
            }

        override fun isOnlineAvailable(params: ConnectionRequestParams): Boolean =
            !onlineDataSource.createFlow(params).hasError() && isOfflineAvailable(params)

        override fun isOfflineAvailable(params: ConnectionRequestParams): Boolean =
            offlineDataSource.createFlow(params).errorCode == LoadError.RequestErrorCode.NONE
    }

    override fun refresh() {
        // A null value skips the check, since null is not equal to false, so refresh goes ahead;
        // only a failed online check stops it.
        if (requestParams.value?.let { sourceSwitch.isOnlineAvailable(it) } == false) return

        if (sourceSwitch.isOfflineSelected) {
            sourceSwitch.isOfflineSelected = false
        }

        super.refresh()
    }

}
