package talnolor

/**
 * Another name of the host activity's base, [haf.ConnectionListScreen].
 */
typealias TalnolorBaseActivity = haf.ConnectionListScreen
