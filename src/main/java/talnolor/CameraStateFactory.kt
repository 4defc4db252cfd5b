/*
 * Each call builds a new ConnectionRequestParamsViewModel from the dataSource of a freshly fetched
 * provider Scope.
 */
package talnolor

internal class CameraStateFactory(val provider: () -> ConnectionRequestParamsViewModel.Scope) : () -> ConnectionRequestParamsViewModel {

    override fun invoke(): ConnectionRequestParamsViewModel = ConnectionRequestParamsViewModel(
        dataSource = provider.invoke().dataSource,
    )
}
