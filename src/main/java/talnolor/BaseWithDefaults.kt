/*
 * Declares an empty sealed base class, so any subclasses must share its module and package.
 */
package talnolor

sealed class BaseWithDefaults()
