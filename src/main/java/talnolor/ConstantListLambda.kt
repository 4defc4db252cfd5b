/*
 * A function that ignores its list argument and always returns the one descriptor provider it was
 * built with.
 */
package talnolor

class ConstantListLambda<T>(private val value: DescriptorProvider<T>) : Function1<List<*>, DescriptorProvider<T>> {
    override fun invoke(it: List<*>): DescriptorProvider<T> = value
}
