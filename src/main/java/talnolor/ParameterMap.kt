/*
 * Maps classes to values, built once from the builder's map through MapUtils.copy.
 */
package talnolor

class ParameterMap(configuration: Builder) {

    val values: Map<KClass<*>, Any> = MapUtils.copy(configuration.values)


    class Builder {

        val values: MutableMap<KClass<*>, Any> = mutableMapOf()
    }
}
