package talnolor

import de.talnolor.utils.livedata.BitOperationLiveData

/**
 * Operator used with [BitOperationLiveData] that returns true if all the upstream values are false.
 */
object AllClearOperator : BitOperationLiveData.BitOperator {
    override fun bitOperation(bits: BooleanArray): Boolean {
        // An empty array yields true.
        var allCleared = true

        for (bit in bits) {
            if (bit) {
                allCleared = false
            }
        }

        return allCleared
    }
}
