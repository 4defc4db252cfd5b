/*
 * Routes a value change to one of several UI targets, chosen by the integer type given at
 * construction, after casting the target and the new value to the types that branch expects. Types
 * 0 to 4 update a connection header, post a drop-down runnable, set a tariff footer price, sync a
 * passenger management view, or rebuild a location suggestion list. Any other type shows a
 * duplicate warning toast on a fragment. The passenger branch relies on handleViewList, which
 * sorts the request's traveller profiles and builds or reuses one valid-ticket checkbox per
 * profile, matching earlier checkboxes by a tag made of group and position. A target or value of
 * the wrong type makes the cast in its branch throw.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import de.talnolor.data.Location
import de.talnolor.data.request.connection.IRTariffRequestParams
import de.talnolor.data.request.connection.TravellerProfile
import de.talnolor.data.request.connection.TravellerType
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.IrishRailTariffFooter
import de.talnolor.ui.view.ManagePassengersView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils

import java.util.Collections

/***
 * Observer that forwards value changes to the target, depending on the given type.
 */
class DispatchingObserver(val target: Any, val type: Int) : ValueChangedListener<Any?> {
    override fun onChanged(newVal: Any?) {
        when (type) {
            0 -> (target as ConnectionOverviewHeaderView).setData(newVal as RequestParams)
            // Unlike the other branches, this one does not touch the target directly:
            // DropDownRunnable gets the screen, the flag and 0, and is handed to
            // AppUtils.runOnUiThread.
            1 -> AppUtils.runOnUiThread(
                DropDownRunnable(
                    target as ConnectionRequestScreen,
                    newVal as Boolean,
                    0
                )
            )
            2 -> (target as IrishRailTariffFooter).setPriceText(newVal as String)
            3 -> {
                // The view's adult, child and student WheelchairCount fields receive the plain
                // counts numAdults, numChildren and numStudents, while the WH counts stay in
                // locals. Both sets are written to the six buttons, and a null button is skipped.
                val profile = newVal as ConnectionRequestParams
                val requestParams = profile.tariffRequestParams
                val mpView = target as ManagePassengersView
                mpView.adultWheelchairCount = requestParams.numAdults
                val adultWlCount = requestParams.numAdultsWH
                mpView.childWheelchairCount = requestParams.numChildren
                val childWlCount = requestParams.numChildrenWH
                mpView.studentWheelchairCount = requestParams.numStudents
                val studentWlCount = requestParams.numStudentsWH
                mpView.adultsButton?.setValueText(mpView.adultWheelchairCount.toString())
                mpView.childrenButton?.setValueText(mpView.childWheelchairCount.toString())
                mpView.studentsButton?.setValueText(mpView.studentWheelchairCount.toString())
                mpView.adultsWheelchairButton?.setValueText(adultWlCount.toString())
                mpView.childrenWheelchairButton?.setValueText(childWlCount.toString())
                mpView.studentsWheelchairButton?.setValueText(studentWlCount.toString())
                // Runs only after every count and button text has been written.
                mpView.updateWheelchairVisibility()
                // The rebuilt list replaces viewList before notifyDataSetChanged, so the adapter
                // redraws from it. Earlier checkboxes whose tag is not produced again are dropped.
                mpView.ticketHolderAdapter.viewList = handleViewList(requestParams, mpView)
                mpView.ticketHolderAdapter.notifyDataSetChanged()
                mpView.bikeSpaceCheckBox?.isChecked = requestParams.bikeCarriage
            }
            4 -> {
                val locationSuggestionAdapter = target as LocationSuggestionAdapter
                val locationsList = newVal as LocationList

                // A fresh empty list replaces the suggestions on each change, so fixed entries and
                // results never pile up across emissions.
                locationSuggestionAdapter.suggestions = LocationList(locationSuggestionAdapter.context)
                // Fixed entries are added only while the query is null or empty, in this order:
                // current position, nearby, current trip, map, camera. Each one is gated by
                // selection listener flags, config keys or both.
                if (locationSuggestionAdapter.query == null || locationSuggestionAdapter.query!!.isEmpty()) {
                    var location:Location
                    if (locationSuggestionAdapter.selectionListener.currentPositionAllowed) {
                        location = Location(locationSuggestionAdapter.context.getString(R.string.haf_current_position))
                        location.type = Location.TYP_CURRENT_POS
                        locationSuggestionAdapter.suggestions.addLocation(location, Suggestion.SuggestionKind.FIXED)
                    }

                    // SLV_NEARBY_IN_LIST defaults to true, so the nearby entry shows whenever the
                    // listener allows it unless the config turns it off. The map and camera keys
                    // default to false.
                    if (locationSuggestionAdapter.selectionListener.showNearbyLocation && TalnolorAppConfig.instance.getBoolean(
                            "SLV_NEARBY_IN_LIST",
                            true
                        )
                    ) {
                        location =
                            Location(locationSuggestionAdapter.context.getString(R.string.haf_locationadapter_nearby_location))
                        location.type = Location.TYP_SEARCH_NEARBY
                        locationSuggestionAdapter.suggestions.addLocation(location, Suggestion.SuggestionKind.FIXED)
                    }
                    if (locationSuggestionAdapter.selectionListener.currentTripAllowed) {
                        location =
                            Location(locationSuggestionAdapter.context.getString(R.string.haf_locationadapter_nearby_journey))
                        location.type = Location.TYP_SEARCH_TRIP
                        locationSuggestionAdapter.suggestions.addLocation(location, Suggestion.SuggestionKind.FIXED)
                    }
                    // Map selection is also left out on tablet layouts, whatever the flag and
                    // config say.
                    if (locationSuggestionAdapter.selectionListener.mapSelectionAllowed && TalnolorAppConfig.instance.getBoolean(
                            "LOCATION_SEARCH_SELECT_FROM_MAP",
                            false
                        ) && !AppUtils.isTabletLayout
                    ) {
                        location =
                            Location(locationSuggestionAdapter.context.getString(R.string.haf_location_search_map))
                        location.type = Location.TYP_SEARCH_MAP
                        locationSuggestionAdapter.suggestions.addLocation(location, Suggestion.SuggestionKind.FIXED)
                    }
                    // The camera entry depends on no selection listener flag. It is built as a
                    // Suggestion with a camera drawable and added directly rather than through
                    // addLocation.
                    if (TalnolorAppConfig.instance.getBoolean("LOCATION_SEARCH_VIA_CAMERA", false)) {
                        location =
                            Location(locationSuggestionAdapter.context.getString(R.string.haf_locationadapter_camera_location))
                        location.type = Location.TYP_DUMMY_CAMERA
                        val cameraLoc = Suggestion(
                            location.name,
                            null,
                            ContextCompat.getDrawable(
                                locationSuggestionAdapter.context,
                                de.talnolor.android.R.drawable.haf_ic_camera
                            ),
                            location,
                            Suggestion.SuggestionKind.FIXED,
                            -1
                        )
                        locationSuggestionAdapter.suggestions.add(cameraLoc)
                    }
                }
                // Search results always come after the fixed entries.
                locationSuggestionAdapter.suggestions.addAll(locationsList)
                locationSuggestionAdapter.notifyDataSetChanged()

            }
            else -> {
                // Null and false both stay silent; only true shows the toast.
                if((newVal as Boolean?) == true) {
                    UiUtils.showToast((target as Fragment).context, R.string.haf_profiles_new_duplicate_warning, Toast.LENGTH_LONG)
                }
            }
        }
    }
    /**
     * Builds the valid ticket checkbox for each counted traveller
     */
    private fun handleViewList(
        newRequest: IRTariffRequestParams,
        mpView: ManagePassengersView
    ): ArrayList<View> {
        // This is the request's own list, so the in-place sort below reorders it for the request
        // as well.
        val profiles = newRequest.travellerProfileList
        // Checkboxes from the previous build, searched by tag so they can be reused.
        val viewList = mpView.ticketHolderAdapter.viewList
        var checkBox: CheckBox
        var i = 0
        var b = 0
        var n = 0
        var grp : String
        var counter : Int
        var position : Int
        var strRes : Int

        val newViewList = ArrayList<View>()
        //fixed order for display in view to not accidentally scramble around the checkboxes
        val fixedOrderInProfiles = Comparator<TravellerProfile> { profile1, profile2 ->
            val idOrderADCS = TravellerType.values()
            idOrderADCS.indexOf(profile1.travellerType) - idOrderADCS.indexOf(profile2.travellerType)
        }
        if (profiles.size > 1) Collections.sort(profiles, fixedOrderInProfiles)

        for (profile in profiles) {
            // position is the index in the list, counter the number shown per traveller type
            if (profile.travellerType == TravellerType.ADULT) {
                grp = "adult"
                position = i
                counter = ++i
                strRes = R.string.haf_irishrail_valid_ticket_adults
            } else {
                // Non-adult types start from blank defaults, which the child and student branches
                // below overwrite.
                grp = ""
                position = 0
                counter = 0
                strRes = 0
            }
            if (profile.travellerType == TravellerType.CHILD) {
                strRes = R.string.haf_irishrail_valid_ticket_children
                position = i + b
                counter = ++b
                grp = "child"
            }
            if (profile.travellerType == TravellerType.STUDENT) {
                strRes = R.string.haf_irishrail_valid_ticket_students
                position = i + b + n
                counter = ++n
                grp = "student"

            }

            val tag = grp + position
            // A checkbox with the same tag is reused with its listener kept. Its text and checked
            // state are refreshed.
            val view: View? = viewList.find { it.tag == tag}
            if (view != null) {
                checkBox = view as CheckBox
                checkBox.text = checkBox.context.getString(strRes, counter)
                checkBox.isChecked = profile.hasValidTicket
                // A reused checkbox is appended, while a new one is inserted at its computed
                // position.
                newViewList.add(view)
            } else {
                checkBox = LayoutInflater.from(mpView.context).inflate(
                    de.talnolor.android.R.layout.haf_irish_rail_valid_ticket_checkbox,
                    mpView.ticketHoldersList,
                    false
                ) as CheckBox
                checkBox.text = checkBox.context.getString(strRes, counter)
                checkBox.tag = tag
                // The listener is attached before isChecked is set, so a change of state here
                // reaches validTicketsListener, just as it does for reused checkboxes.
                checkBox.setOnCheckedChangeListener(mpView.validTicketsListener)
                checkBox.isChecked = profile.hasValidTicket
                newViewList.add(position, checkBox)
            }
        }

        return newViewList
    }
}
