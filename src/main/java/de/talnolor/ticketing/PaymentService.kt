package de.talnolor.ticketing

import android.app.Activity
import android.content.Context
import de.talnolor.utils.Result

/**
 * A payment method the web ticket shop can pay with. Implementations are named by the string
 * resources haf_class_name_payment_service_*, created at start-up and given onCreate once.
 */
interface PaymentService {
    fun onCreate(context: Context)

    /**
     * The key the shop page names this payment service by.
     */
    fun getPaymentServiceKey(): String

    /**
     * Whether the payment can be made, tested with the page's payload.
     */
    suspend fun testPaymentAvailable(payload: String?): Boolean

    /**
     * Pays the request and returns the payment's answer for the page.
     */
    suspend fun pay(activity: Activity, requestId: String, requestData: String): Result<String>

    /**
     * Pays the shop's reference key.
     */
    suspend fun payReferenceKey(activity: Activity, referenceKey: String, payload: String): Result<*> =
        pay(activity, referenceKey, payload)
}
