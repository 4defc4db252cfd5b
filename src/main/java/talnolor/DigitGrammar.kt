package talnolor

/**
 * One or more repetitions of [grammar] (used for runs of digits).
 */
class DigitGrammar(val grammar: TextValue) : BaseWithDefaults()
