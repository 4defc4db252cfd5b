/*
 * Builds the summary text for a passenger option. When the tariff traveller list still equals the
 * default list and managing is enabled, the text is a fixed prompt. Otherwise it is a comma-joined
 * list of plural counts for adults, children and students.
 */
package de.talnolor.utils.options

import android.content.Context

import de.talnolor.data.request.connection.TravellerType
import de.talnolor.spf.R
import de.talnolor.utils.OptionDescriptionProvider

import talnolor.AbstractRequestParams

class ManagePassengersDescriptionProvider(
    val rp: AbstractRequestParams,
    val context: Context,
    private val manageEnabled: Boolean
) : OptionDescriptionProvider {

    override fun getOptionsDescription(): String {
        // With manageEnabled false, the counts are always built, even for default travellers.
        return if (rp.tariffRequestParams.travellerProfileList == rp.defaultRequestParams().travellerProfileList && manageEnabled) {
            context.getString(R.string.haf_irishrail_manage_passengers)
        } else {
            val optionsString = StringBuilder()

            // Types are compared by identity, and profiles of any other type fall into none of the
            // three counts.
            val adults = rp.tariffRequestParams.travellerProfileList.count {
                it.travellerType === TravellerType.ADULT
            }
            val students = rp.tariffRequestParams.travellerProfileList.count {
                it.travellerType === TravellerType.STUDENT
            }
            val kids = rp.tariffRequestParams.travellerProfileList.count {
                it.travellerType === TravellerType.CHILD
            }

            // Parts come in the order adults, children, students, and each is added only for a
            // positive count. For example, 2 adults and 1 student give the adults plural, then ",
            // ", then the students plural. With no matching profiles, the result is empty.
            if (adults > 0) {
                optionsString.append(
                    context.resources.getQuantityString(
                        R.plurals.haf_irishrail_count_adults,
                        adults,
                        adults
                    )
                )
            }
            if (kids > 0) {
                if (optionsString.isNotEmpty()) {
                    optionsString.append(", ")
                }
                optionsString.append(
                    context.resources.getQuantityString(
                        R.plurals.haf_irishrail_count_children,
                        kids,
                        kids
                    )
                )
            }
            if (students > 0) {
                if (optionsString.isNotEmpty()) {
                    optionsString.append(", ")
                }
                optionsString.append(
                    context.resources.getQuantityString(
                        R.plurals.haf_irishrail_count_students,
                        students,
                        students
                    )
                )
            }
            optionsString.toString()
        }
    }
}
