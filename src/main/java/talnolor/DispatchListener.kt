/*
 * Routes a date picker result by kind. Kind 0 runs a date request job for the kids overview
 * screen's view model. Any other kind updates the trip search controller's preferences, request
 * and UI, then notifies its listener.
 */
package talnolor

class DispatchListener(private val target: Any, private val kind: Int) : ResultListener {
    override fun onResult(mutableData: TalnolorDateTime, isValid: Boolean) {
        when (kind) {
            0 -> {
                (target as KidsAppOverviewScreen)
                RequestDateJob(target.viewModel, ConnectionRequestParamsDate(mutableData, isValid)).run()
            }
            else -> {
                (target as TripSearchController.PickerClickListener)
                target.controller.run {
                    preferences.update(isValid)
                    setRequest(mutableData)
                    refreshUi()
                }
                target.controller.listener?.notifyChanged()
            }
        }
    }
}
