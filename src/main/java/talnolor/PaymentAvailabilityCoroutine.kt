package talnolor

import de.talnolor.ticketing.PaymentService

class PaymentAvailabilityCoroutine(private val resultCallback: Callback<Boolean>, private val paymentService: PaymentService, private val paymentId: String?) {
    suspend fun invoke() {
        // Suspends until availability for paymentId is known, then reports the result once.
        val result = paymentService.testPaymentAvailable(paymentId)

        resultCallback.complete(result)
    }
}
