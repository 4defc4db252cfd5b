package talnolor

import androidx.lifecycle.SavedStateHandle as SavedStateStore
import androidx.lifecycle.ViewModel

/**
 * ViewModel that passes an [Order] through navigation.
 *
 * Only the ID of the [Order] is kept, in the [SavedStateStore].
 */
class BookingNavigationViewModel(val savedStateHandle: SavedStateStore) : ViewModel() {
    var entitlement: Order? = null
        private set

    /**
     * Read from saved state, so it survives where the order itself does not. Set only through
     * setEntitlement.
     */
    var entitlementId: String?
        get() = savedStateHandle.get<String>(KEY_ENTITLEMENT_ID)
        private set(value) {
            savedStateHandle[KEY_ENTITLEMENT_ID] = value
        }

    /**
     * Saves the order's ID to saved state, then clears the in-memory order, so only the ID is
     * kept. Passing null leaves the stored ID as it was.
     */
    fun setEntitlement(entitlement: Order?) {
        this.entitlement = entitlement
        if (entitlement != null) {
            entitlementId = entitlement.orderId
            // The order itself is dropped again; only its ID stays.
            setEntitlement(null)
        }
    }

    companion object {
        private const val KEY_ENTITLEMENT_ID = "BookingNavigationViewModel.entitlementId"
    }
}
