/*
 * Reverses a route request in place. It swaps start and target, reverses the vias together with
 * their durations, reverses the anti-vias, then calls notifyParamsChanged once.
 */
package talnolor

object ReverseRouteModifier : Function1<RequestParams, Unit> {
    override operator fun invoke(params: RequestParams) {
        val start = params.start
        params.start = params.target
        params.target = start
        run {
            var first = 0
            var last = params.vias.size - 1
            // The two-pointer swap keeps each via paired with its duration. Vias [A,B,C] with
            // durations [1,2,3] become [C,B,A] and [3,2,1].
            while (first < last) {
                val vias = params.vias
                val location = vias[first]
                vias[first] = vias[last]
                vias[last] = location
                val durations = params.viaDurations
                val duration = durations[first]
                durations[first] = durations[last]
                durations[last] = duration
                first++
                last--
            }
        }
        run {
            var index = 0
            var end = params.antiVias.size
            // end is decremented before each test, so it starts one past the last index. For size
            // 0 or 1 the loop never runs.
            while (index < --end) {
                val antiVias = params.antiVias
                val location = antiVias[index]
                antiVias[index] = antiVias[end]
                antiVias[end] = location
                index++
            }
        }
        params.notifyParamsChanged()
    }
}
