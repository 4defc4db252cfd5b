/*
 * Maps an array class to its element class, returning null for any non-array class.
 */
package talnolor

object ComponentTypeFunction : (Class<*>) -> Class<*>? {
    override fun invoke(type: Class<*>): Class<*>? = type.componentType
}
