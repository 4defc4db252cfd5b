/*
 * Clears only the start of the given station-table request parameters.
 */
package talnolor

object ResetStationTableInputModifier : (AbstractRequestParams) -> Unit {
    override fun invoke(params: AbstractRequestParams) {
        params.start = null
    }
}
