/*
 * Carries a coroutine name as a context element whose equality and hash code depend only on the
 * name string.
 */
package talnolor

class CoroutineNameContext(
    val name: String
) : ContextElementBase(Key) {
    override fun toString(): String = "CoroutineName($name)"
    override fun equals(other: Any?): Boolean = this === other || other is CoroutineNameContext && name == other.name
    override fun hashCode(): Int = name.hashCode()

    companion object Key : CollectContext.ViewModelKey<CoroutineNameContext>
}
