/*
 * Stand-in for the payment provider of the web ticket shop (billing; no payment provider can be
 * had here). It is registered as a PaymentService under the key "standin" (string resource
 * haf_class_name_payment_service_standin = "de.talnolor.billing.PaymentStandIn").
 * Every payment answers unpaid: testPaymentAvailable gives false and pay fails with "unpaid".
 */
package de.talnolor.billing

import android.app.Activity
import android.content.Context
import de.talnolor.ticketing.PaymentService
import de.talnolor.utils.Result

class PaymentStandIn : PaymentService {

    override fun onCreate(context: Context) {
    }

    override fun getPaymentServiceKey(): String = KEY

    override suspend fun testPaymentAvailable(payload: String?): Boolean = false

    override suspend fun pay(activity: Activity, requestId: String, requestData: String): Result<String> =
        Result.Failure(IllegalStateException("unpaid"))

    companion object {
        const val KEY = "standin"
    }
}
