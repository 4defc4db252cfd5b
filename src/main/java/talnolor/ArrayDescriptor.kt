/*
 * Wraps an element descriptor via dj1 and reports "kotlin.Array" from b().
 */
package talnolor

class ArrayDescriptor(
    elementDesc: tv2
) : dj1(elementDesc) {
    override fun b(): String = "kotlin.Array"
}
