/*
 * Handles clicks on plus and minus buttons that change traveller counts in the tariff request
 * parameters. The tag on the button's parent view picks the traveller type and whether the
 * ordinary profile or the wheelchair count changes. The button id decides between an increase and
 * a decrease. All changes run inside the view model's modifyParams, and the new count is read out
 * for accessibility.
 */
package talnolor

import android.view.View
import de.talnolor.android.R
import de.talnolor.data.request.connection.TravellerType

class TravellerClickListener<RP : ConnectionRefresher>(
    private val requestParamsViewModel: RequestParamsViewModel<RP>
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clicks on a button whose parent is not a View are ignored.
        if (v.parent !is View) return
        // The parent's tag must be a String; the cast fails otherwise.
        val travellerTag = (v.parent as View).tag as String

        requestParamsViewModel.modifyParams { rp ->
            with(rp.tariffRequestParams) {
                // Any button other than button_plus is treated as a decrease.
                val isPlusButton = v.id == R.id.button_plus
                // Only increases are blocked at the maximum, and decreases still go through.
                // Returning here skips the write-back at the end of the block.
                if (isPlusButton && hasMaximumTravellers) return@modifyParams

                // A tag not listed below changes nothing, but the parameters are still written
                // back.
                when (travellerTag) {
                    "student" -> {
                        TravellerProfileUtils.updateTravellerProfile(
                            TravellerType.STUDENT,
                            isPlusButton,
                            travellerProfileList
                        )
                        // The count is read after the update, so the announcement gives the new
                        // value. For example, one student becomes two and "2" is announced.
                        v.announceForAccessibility(numStudents.toString())
                    }

                    "studentWH" -> {
                        // Tags ending in "WH" change the wheelchair setting for the type through
                        // setWheelchairForType instead of the ordinary traveller profile.
                        TravellerProfileUtils.setWheelchairForType(
                            TravellerType.STUDENT,
                            isPlusButton,
                            travellerProfileList
                        )
                        v.announceForAccessibility(numStudentsWH.toString())
                    }

                    "adult" -> {
                        TravellerProfileUtils.updateTravellerProfile(
                            TravellerType.ADULT,
                            isPlusButton,
                            travellerProfileList
                        )
                        v.announceForAccessibility(numAdults.toString())
                    }

                    "adultWH" -> {
                        TravellerProfileUtils.setWheelchairForType(
                            TravellerType.ADULT,
                            isPlusButton,
                            travellerProfileList
                        )
                        v.announceForAccessibility(numAdultsWH.toString())
                    }

                    "child" -> {
                        TravellerProfileUtils.updateTravellerProfile(
                            TravellerType.CHILD,
                            isPlusButton,
                            travellerProfileList
                        )
                        v.announceForAccessibility(numChildren.toString())
                    }

                    "childWH" -> {
                        TravellerProfileUtils.setWheelchairForType(
                            TravellerType.CHILD,
                            isPlusButton,
                            travellerProfileList
                        )
                        v.announceForAccessibility(numChildrenWH.toString())
                    }

                    else -> {}
                }

                // write traveller profile info back
                rp.tariffRequestParams = this
            }
        }
    }
}
