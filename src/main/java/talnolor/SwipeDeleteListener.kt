/*
 * On a swipe, saves the current request params and resets them through refreshRequestParams. It
 * starts a new search only when the trigger mode is ANY_INPUT, then shows an undo snackbar whose
 * ResetSelectionAction holds the saved params.
 */
package talnolor

import android.view.View

import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.ui.view.HorizontalSwipeLayout

class SwipeDeleteListener(val actions: ConnectionRequestActions) : HorizontalSwipeLayout.OnSwipeListener {

    override fun onSwiped(view: View?) {
        // Read before refreshRequestParams, so undo gets the object the holder had before the
        // refresh.
        val wrapperToBeRestored: RequestParams = actions.requestHolder.requestParams

        actions.refreshRequestParams()

        if (actions.searchTrigger == MainConfig.AutomaticStartMode.ANY_INPUT) {
            actions.searchHandler.search()
        }
        actions.tripSnackbar =
            actions.showRetrySnackbar(
                actions.context.getString(
                    R.string.haf_undo_delete_option
                ), actions.context.getString(R.string.haf_undo), ResetSelectionAction(
                    actions,
                    wrapperToBeRestored
                )
            )
    }
}
