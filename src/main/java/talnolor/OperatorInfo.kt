/*
 * Exposes an operator's URL as its key and a display name, preferring the text of the operator's
 * icon in common over the operator's own name.
 */
package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIOperator

class OperatorInfo(operator: HCIOperator, common: HCICommon) : Named {

    private val operatorName: String?

    val url: String?

    init {
        operatorName = resGetRes(common.icoL, operator.icoX)?.txt ?: operator.name
        url = operator.url
    }

    override fun getKey() = url

    override fun getName() = operatorName
}
