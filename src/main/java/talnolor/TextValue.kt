/*
 * Wraps a single String value in a BaseWithDefaults subclass.
 */
package talnolor

class TextValue(val value: String) : BaseWithDefaults()
