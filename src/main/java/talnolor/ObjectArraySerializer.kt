/*
 * Serializes object arrays as lists. Decoding collects elements into an ArrayList builder, and
 * toResult turns that builder into an array whose runtime element type comes from kClass.
 */
package talnolor

import kotlin.reflect.KClass

class ObjectArraySerializer<ElementKlass : Any, Element : ElementKlass>(
    private val kClass: KClass<ElementKlass>,
    eSerializer: KSerializer<Element>
) : ListLikeSerializer<ElementKlass, Element, Array<out Element?>, ArrayList<Element?>>(eSerializer) {


    override val descriptor: SerialDescriptor = ArrayDescriptor(eSerializer.descriptor)

    override fun createBuilder(): ArrayList<Element?> {
        return ArrayList()
    }

    override fun builderSize(obj: ArrayList<Element?>): Int {
        return obj.size
    }

    override fun ensureBuilderCapacity(obj: ArrayList<Element?>, i: Int) {
        obj.ensureCapacity(i)
    }

    override fun collectionIterator(obj: Array<out Element?>): Iterator<Element?> {
        return obj.iterator()
    }

    override fun collectionSize(obj: Array<out Element?>): Int {
        return obj.size
    }

    override fun toBuilder(obj: Array<out Element?>): ArrayList<Element?> {
        return ArrayList(obj.asList())
    }

    override fun toResult(obj: ArrayList<Element?>): Array<out Element?> {
        // Reflection builds an array of kClass with exactly the builder's size, so the result is
        // typed rather than an Object array, and toArray fills it without reallocating.
        return obj.toArray(java.lang.reflect.Array.newInstance(kClass.java, obj.size) as Array<Element?>)
    }

    override fun insert(obj: ArrayList<Element?>, i: Int, value: Element) {
        // Adding at an index shifts later elements right; an index beyond the current size throws.
        return obj.add(i, value)
    }

}
