package talnolor

class TextSupplier(
        val text: String
): () -> Any? {
    /**
     * Evaluated on every call; the result is not cached.
     */
    override fun invoke(): Any? {
        return isPrefEnabled(text)
    }
}
