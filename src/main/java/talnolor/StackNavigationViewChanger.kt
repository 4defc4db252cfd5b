/*
 * Passes a FragmentShowAction for the fragment to runIfMain and, when the stack action is
 * secondary, NavigationActions.INSTANCE to runIfDetails.
 */
package talnolor

import de.talnolor.app.menu.navigationactions.StackNavigationAction

class StackNavigationViewChanger(
    val action: StackNavigationAction,
    val fragment: TalnolorScreen
) : Function1<ResultActions, Unit> {

    override fun invoke(action: ResultActions) {
        action.runIfMain(FragmentShowAction(fragment))
        if (this.action.isSecondary) {
            action.runIfDetails(NavigationActions.INSTANCE)
        }
    }
}
