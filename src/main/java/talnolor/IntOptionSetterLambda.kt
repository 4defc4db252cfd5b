/*
 * Applies one fixed integer value, under the option's key, to whatever request params it receives.
 */
package talnolor

import de.talnolor.data.request.options.model.IntRequestOption

class IntOptionSetterLambda(private val option: IntRequestOption, private val value: Int) :
    Function1<AbstractRequestParams, Unit> {
    override fun invoke(rp2: AbstractRequestParams) {
        rp2.setIntOption(option.key, value, true)
    }
}
