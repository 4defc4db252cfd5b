package talnolor

/**
 * The login screen under the name its login task uses.
 */
typealias TripLoginFragment = LoginFragment
