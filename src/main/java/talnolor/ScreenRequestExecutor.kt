/*
 * Runs a request by showing a screen built from the configuration, with the request pending, in
 * the stored navigation host.
 */
package talnolor

class ScreenRequestExecutor(val viewNavigation: TalnolorViewHost) : RequestExecutor {
    override fun execute(requestParams: RequestParams, configuration: TripPlannerConfiguration) {
        val builder = ScreenFactory.Builder(configuration)
        builder.pendingRequest = requestParams
        builder.showInNavigation(viewNavigation, false)
    }
}
