/*
 * Callable that returns isPrefEnabled for its stored text, evaluated anew on every invocation.
 */
package talnolor

class TextSupplier(
        val text: String
): () -> Boolean {
    override fun invoke(): Boolean {
        return isPrefEnabled(text)
    }
}
