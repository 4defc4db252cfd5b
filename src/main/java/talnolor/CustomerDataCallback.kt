package talnolor

/**
 * Receives the customer data of the signed-in shop user.
 */
interface CustomerDataCallback {
    fun onCustomerData(data: String?) {}
}
