package talnolor

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import de.talnolor.android.events.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.logger.RequestLogger

// Out of the build (README).

// Branches of ClickActionListener that no caller in the tree reaches (its callers use kinds 0, 5,
// 11, 13, 15, 20 and 22); they were written for another version: kind 4 reads
// MapViewModel.quickWalkFocus and kind 6 calls TakeMeThereEditController.showNext through the
// onboarding page's private pageController, members that exist nowhere in the tree.
// Moved here as they stood.
@Suppress("unused")
private fun clickActionListenerLegacyBranches(dataPosition: Int, target: Any?, view: View) {
    when (dataPosition) {
            4 -> {
                val self = (target as WalkDirectionsFlyout)
                Webbug.trackEvent("map-quickwalk-fullroute-pressed")
                // Following the current position is stopped and the quick-walk focus cleared
                // before the full route is shown.
                self.followCurrentPositionHandler.stopFollowing()
                LiveDataUtils.update(self.mapViewModel.quickWalkFocus, null)
                self.zoomToBounds()
            }

            6 -> {
                val takeMeThereOnboardingPage = (target as TakeMeThereOnboardingPage)
                takeMeThereOnboardingPage.pageController.showNext()
            }

    }
}

// Kind 10 of ClickActionListener: no caller in the tree reaches it, and refreshBooking exists on
// none of the tree's NextbikeBookingDetailsViewModel classes (another version). Moved here as it
// stood.
@Suppress("unused")
private fun clickActionListenerLegacyBranches2(dataPosition: Int, target: Any?, view: View) {
    when (dataPosition) {
            10 -> {
                val nextbikeBookingDetailsFragment = (target as NextbikeBookingDetailsFragment)
                nextbikeBookingDetailsFragment.viewModel.refreshBooking()
            }

    }
}
