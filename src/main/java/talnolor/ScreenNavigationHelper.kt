package talnolor

import android.view.View

object ScreenNavigationHelper {
    /**
     * The navigation button of a screen's own toolbar: it acts like the back key.
     */
    class BackClickListener(val screen: TalnolorScreen) : View.OnClickListener {
        override fun onClick(v: View?) {
            screen.handleBackAction()
        }
    }
}
