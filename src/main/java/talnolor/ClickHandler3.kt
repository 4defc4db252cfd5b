/*
 * Handles clicks on a booking details screen by the mode fixed at construction. Mode 0 triggers
 * the view model's primary action. Any other mode checks the usage state at click time and either
 * runs the not-used action or navigates.
 */
package talnolor

import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation

class ClickHandler3(private val owner: BookingDetailsFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                owner.viewModel.onPrimaryAction()
            }
            else -> {
                if (owner.viewModel.usageState.value?.type == UsageState.NOT_USED) {
                    owner.viewModel.onNotUsedAction()
                } else {
                    (owner.viewNavigator as ScreenNavigation).navigate(NavigationTarget(), null, 7)
                }
            }
        }
    }
}
