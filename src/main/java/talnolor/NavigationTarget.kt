/*
 * Closed set of two singleton targets for exhaustive when checks.
 */
package talnolor

sealed class NavigationTarget : NamedObject() {
    object Alternative : NavigationTarget()

    object Home2 : NavigationTarget()
}
