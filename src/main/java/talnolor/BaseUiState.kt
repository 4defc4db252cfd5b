package talnolor

/**
 * Base of the screens' UI states.
 */
abstract class BaseUiState
