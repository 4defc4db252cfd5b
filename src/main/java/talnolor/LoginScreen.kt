package talnolor

/**
 * The login screen under the name its click handler uses.
 */
typealias LoginScreen = LoginFragment
