/*
 * Abstract factory that builds a serializer from the serializers of a type's arguments. One nested
 * implementation always returns null, and the other always throws NullPointerException.
 */
package talnolor

abstract class TypeSerializerFactory {

	abstract fun provide(typeArgumentsSerializers: List<ValueSerializer<*>>): ValueSerializer<*>?

	class NullSerializerFactory : TypeSerializerFactory() {

		override fun provide(typeArgumentsSerializers: List<ValueSerializer<*>>): ValueSerializer<*>? {
			return null
		}

		// Every NullSerializerFactory equals every other one and shares its hash, so any instance
		// can stand in for another.
		override fun hashCode(): Int {
			return NullSerializerFactory::class.hashCode()
		}

		override fun equals(other: Any?): Boolean {
			return other is NullSerializerFactory
		}
	}

	class ThrowingSerializerFactory : TypeSerializerFactory() {

		override fun provide(typeArgumentsSerializers: List<ValueSerializer<*>>): ValueSerializer<*>? {
			throw NullPointerException()
		}
	}
}
