package talnolor

class SingleSourceActionCoroutine(private val source: SearchState2?) {
    suspend operator fun invoke(): SearchState2 {
        // Throws NullPointerException when constructed with a null source.
        return source!!
    }
}
