package talnolor

/**
 * Defines the screen states as singleton objects, which suits exhaustive when checks and identity
 * comparison.
 */
sealed class UiState : BaseUiState() {
    object Loading : UiState()
    object Success : UiState()
    object Idle : UiState()
    object Pending : UiState()
    object Ready : UiState()
    object Disabled : UiState()
    object Cancelled : UiState()
    object Empty : UiState()
    object ErrorState : UiState()
}
