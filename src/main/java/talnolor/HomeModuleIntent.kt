/*
 * Pairs a home module with one of its states as a value.
 */
package talnolor

data class HomeModuleIntent(val module: HomeModule, val state: HomeModule.HomeModuleState)
