package talnolor

/**
 * A screen from which a connection search can be started; the search opens on the screen's host
 * activity (Fragment.requireHost()).
 */
abstract class RequestScreen : TalnolorScreen()
