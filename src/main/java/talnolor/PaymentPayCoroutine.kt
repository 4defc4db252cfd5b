/*
 * Runs one payment by passing the stored activity, request id and request data to
 * PaymentService.pay. It then hands the returned Result to the callback. Because execute suspends,
 * it must be called from a coroutine.
 */
package talnolor

import android.app.Activity

import de.talnolor.ticketing.PaymentService
import de.talnolor.utils.Result

/**
 * Executes the `PaymentService.pay` method inside a coroutine context.
 */
class PaymentPayCoroutine(
    val resultContinuation: Callback<Result<String>>,
    val paymentService: PaymentService,
    val activity: Activity,
    val requestId: String,
    val requestData: String,
) {
    suspend fun execute() {
        val result = paymentService.pay(activity, requestId, requestData)
        // The callback is reached only after pay returns, and it receives the Result unchanged.
        resultContinuation.deliver(result)
    }
}
