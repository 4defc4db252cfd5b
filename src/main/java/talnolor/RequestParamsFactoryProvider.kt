package talnolor

/**
 * Builds the station table request params view model of the scope [provider] gives.
 */
internal class RequestParamsFactoryProvider(val provider: () -> RequestParamsDataSource.Scope2) : () -> RequestParamsDataSource {

    /**
     * Calls provider on every invoke, so each view model gets the current dataSource.
     */
    override fun invoke(): RequestParamsDataSource = RequestParamsDataSource(provider.invoke().dataSource)
}
