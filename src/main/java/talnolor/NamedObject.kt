/*
 * Two singleton cases whose string form is their simple class name, with the hash taken from that
 * name.
 */
package talnolor

sealed class NamedObject {
    object PrimaryObject : NamedObject()
    object SecondaryObject : NamedObject()

    override fun toString(): String {
        return this::class.simpleName!!
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }
}
