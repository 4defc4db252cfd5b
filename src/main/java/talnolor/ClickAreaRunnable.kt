/*
 * Runs one of two actions chosen by caseId. Case 0 shows a location through
 * JourneyDetailFragment.showLocation, using the screen navigator of a position listener. Every
 * other value enlarges the touchable area of one view by offset pixels on each side. That enlarged
 * area is then installed as a touch delegate on an ancestor view.
 */
package talnolor

import android.graphics.Rect
import android.view.View
import de.talnolor.data.Location
import de.talnolor.utils.ExtendClickAreaTouchDelegate

/**
 * Shared runnable whose behaviour is selected by [caseId].
 */
class ClickAreaRunnable(
    val optionUiBuilder: Any,
    val childTarget: Any,
    val offset : Int,
    val caseId : Int
) : Runnable {

    override fun run() {
        apply {
            when (caseId) {
                0 -> {
                    apply {
                        optionUiBuilder as LocationSearchFragment.PositionSelectionListener
                        childTarget as Location
                        JourneyDetailFragment.showLocation(
                            optionUiBuilder.screen.viewNavigator,
                            childTarget,
                            LocationSearchResultCallback("locSearchInternal", null),
                            offset,
                        )
                    }
                }
                else -> {
                    optionUiBuilder as View
                    childTarget as View
                    val rect = Rect()
                    // getHitRect gives the view's bounds in its direct parent's coordinates, taken
                    // from the current layout, so the result only means something once layout has
                    // run.
                    optionUiBuilder.getHitRect(rect)
                    // Translate the hit rect into the coordinate space of the target parent
                    var tempView = optionUiBuilder.parent as View
                    // Each ancestor's left and top are added until childTarget is reached, which
                    // puts the rect in childTarget's coordinate space; childTarget must be an
                    // ancestor, or the walk reaches a non-View parent and the cast throws.
                    while (tempView !== childTarget) {
                        rect.offset(tempView.left, tempView.top)
                        tempView = tempView.parent as View
                    }
                    // A negative inset grows the rect outward, so a hit rect of (10,10,50,50) with
                    // offset 8 becomes (2,2,58,58).
                    rect.inset(- offset, - offset)
                    childTarget.touchDelegate = ExtendClickAreaTouchDelegate(rect, optionUiBuilder)
                }
                }
        }
    }
}
