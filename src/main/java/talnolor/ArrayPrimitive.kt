package talnolor

/*
 * Primitive Class for arrays of primitive types
 */
class ArrayPrimitive(primitive: TypeDescriptor): PrimitiveTypeBase(primitive) {

    /**
     * The element type's name plus "Array"; for example, Int gives IntArray.
     */
    val arrayName: String = primitive.typeName() + "Array"

    override fun typeName(): String {
        return arrayName
    }
}
