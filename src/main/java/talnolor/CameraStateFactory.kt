package talnolor

internal class CameraStateFactory(val provider: () -> Scope2) : () -> ConnectionRequestParamsViewModel {

    /**
     * Calls provider on every invoke, so each view model gets the current dataSource.
     */
    override fun invoke(): ConnectionRequestParamsViewModel = ConnectionRequestParamsViewModel(
        dataSource = provider.invoke().dataSource,
    )
}
