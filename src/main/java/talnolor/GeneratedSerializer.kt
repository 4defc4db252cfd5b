package talnolor

/**
 * Name the hand-written element serializers use for [SerializerWithChildren]: a serializer that
 * lists the serializers of its elements (and of its type parameters).
 */
typealias GeneratedSerializer<T> = SerializerWithChildren<T>
