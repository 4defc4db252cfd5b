package talnolor

object ResetStationTableInputModifier : (RequestParams2) -> Unit {
    /**
     * Only the station is cleared; every other field keeps its value.
     */
    override fun invoke(params: RequestParams2) {
        params.start = null
    }
}
