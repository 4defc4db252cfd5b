/*
 * Holds a KClass, its Java reflection Type and an optional KType as an immutable TypeInfo value.
 */
package talnolor

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

data class TypeInfoImpl (override val type: KClass<*>, override val reifiedType: Type, override val kotlinType : KType?) : TypeInfo {

}
