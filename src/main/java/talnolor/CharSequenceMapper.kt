/*
 * Maps an inclusive index range to that slice of the wrapped text.
 */
package talnolor

class CharSequenceMapper(private val input: CharSequence) : kotlin.jvm.functions.Function1<IntRange, CharSequence?> {
    override fun invoke(p1: IntRange): CharSequence? = input.substring(p1)
}
