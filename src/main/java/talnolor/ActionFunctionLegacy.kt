package talnolor

// Out of the build (README).

// Branch of ActionFunction that no caller in the tree reaches (its callers use kind 1; kinds 2 and
// else stay, their classes exist): OrderInfoLiveData.findTaxiRp and the TaxiRide it would return
// exist nowhere in the tree (another version). Moved here as it stood.
@Suppress("unused")
private fun actionFunctionLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            3 -> {
                val liveData = owner as OrderInfoLiveData
                val order = u as Order?
                order?.let { liveData.findTaxiRp(it) }?.data
            }
    }
}
