package talnolor

/**
 * A screen that shows whether it is loading; ChangeDispatcher kind 2 sets [loadingState] from a
 * Boolean source.
 */
interface LoadableScreen {
    val loadingState: LoadingState

    /** Whether the screen is loading. */
    class LoadingState {
        var loading: Boolean = false
    }
}
