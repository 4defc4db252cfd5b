package talnolor

/**
 * Runnable that passes a payment test result to the JavaScript function onPaymentTestResult()
 */
class PaymentTestResultTask constructor(
    private val owner: TicketJavaScriptInterface,
    private val result: String?,
    private val success: Boolean
) : Runnable {
	
	override fun run() {
		// Builds a javascript: URL calling onPaymentTestResult(result, success), with both values
		// passed through FareUtils.toJsonString.
		owner.callbackListener.loadUrl(StringBuilder("javascript:onPaymentTestResult(")
            .append(result.toJsonString())
            .append(',')
            .append(success.toJsonString())
            .append(')')
            .toString())
	}
}
