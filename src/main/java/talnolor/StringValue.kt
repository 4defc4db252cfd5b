/*
 * Holds one String value on top of BaseWithDefaults.
 */
package talnolor

class StringValue(val value: String) : BaseWithDefaults()
