package talnolor

/**
 * The screens that host sub screens or tabs (option screens, tab pages, combined screens) name
 * their base class under this name too.
 */
typealias HostFragment = TalnolorScreen
