/*
 * Producer that returns the same value on each call.
 */
package talnolor

class ConstantProducer<V>(val value: V) : Producer<V> {
    override fun invoke(): V {
        return value
    }
}
