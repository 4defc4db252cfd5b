/*
 * Function object that sets one enumerable option on request parameters to the value at a fixed
 * index, passing true as the third argument.
 */
package talnolor

import de.talnolor.data.request.options.model.EnumerableRequestOption
import kotlin.jvm.internal.Lambda

class RequestOptionSetter(val option: EnumerableRequestOption<*>, val index: Int) :
    Lambda<Unit>(1), (AbstractRequestParams) -> Unit {
    override fun invoke(requestParams: AbstractRequestParams) {
        // The value is looked up on each call, not at construction.
        requestParams.setOption(option.key, option.values[index], true)
    }
}
