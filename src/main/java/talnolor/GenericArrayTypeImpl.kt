/*
 * Describes an array whose element is a reflective Type, naming it as the element's TypeNames
 * string followed by brackets.
 */
package talnolor

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

class GenericArrayTypeImpl(@JvmField val elementType: Type) : GenericArrayType, Type {

    override fun getGenericComponentType(): Type {
        return elementType
    }

    override fun toString(): String {
        return typeName
    }

    override fun getTypeName(): String {
        return TypeNames.typeToString(elementType) + "[]"
    }

    /**
     * Equal to any GenericArrayType implementation whose component type is equal.
     */
    override fun equals(o: Any?): Boolean =
            o is GenericArrayType && elementType == o.genericComponentType

    override fun hashCode(): Int = elementType.hashCode()
}
