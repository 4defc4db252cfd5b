/*
 * A MalformedInputException with input length 0 whose message is replaced by the given text.
 */
package talnolor

import java.nio.charset.MalformedInputException

open class MalformedMessageException(override val message: String) : MalformedInputException(0)
