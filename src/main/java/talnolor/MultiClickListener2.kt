/*
 * Serves as one click handler for three unrelated views, chosen by mode: 0 ends walk follow mode
 * with tracking and an accessibility announcement, 2 opens a web view screen, and every other
 * value updates a request option from a checkbox. Each branch casts first, second and third to the
 * types it needs, so a mismatched combination throws ClassCastException on click.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import de.talnolor.android.map.R
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductCheckBox

class MultiClickListener2(val first: Any?, val second: Any?, val third: Any?, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        return when (mode) {
            0 -> run {
                this.first as WalkDirectionsFlyout
                this.second as View
                this.third as Context

                Webbug.trackEvent("mapflyout-quickwalk-followmode-disabled")
                first.followCurrentPositionHandler.stopFollowing()
                second.announceForAccessibility(third.getText(R.string.haf_quick_walk_follow_ended_content_description))
            }

            2 -> run {
                this.first as String
                this.second as Button
                this.third as BookingDetailsFragment

                val bundle = Bundle()
                // The URL comes from first and the screen title from the button's label text, read
                // at click time.
                bundle.putString("de.talnolor.framework.WebViewScreen.URL", first)
                bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", second.text.toString())
                val nextScreen = WebViewScreen()
                nextScreen.arguments = bundle
                (third.viewNavigator as ScreenNavigation).navigateTo(nextScreen, ScreenNavigation.FLAG_PUSH)
            }

            else -> run {
                @Suppress("UNCHECKED_CAST")
                this.first as RequestOptionsViewBuilder<AbstractRequestParams>
                this.second as OptionUiElement
                this.third as CheckBox

                // The tooltip is shown before the option change is applied through the view model.
                first.showTooltip(second)
                first.viewModel.modifyParams(OptionCheckBoxUpdater(second, third))
            }
        }
    }
}
