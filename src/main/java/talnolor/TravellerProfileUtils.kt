/*
 * Helpers that edit a traveller-profile list in place and refresh connection views. Additions
 * append to the end. Removals and wheelchair clearing act on the last matching entry, while
 * wheelchair setting acts on the first entry without one.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import de.talnolor.data.request.connection.TravellerProfile
import de.talnolor.data.request.connection.TravellerType
import de.talnolor.spf.R
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils

object TravellerProfileUtils {

    @JvmStatic
    fun updateTravellerProfile(type: TravellerType, add: Boolean, travellerProfiles: ArrayList<TravellerProfile>) {
        when {
            // The new profile has both boolean flags false.
            add -> travellerProfiles.add(TravellerProfile(type, false, false))
            // Searches a reversed copy to find the last profile of the type; if there is none, or
            // only one profile remains, the list is unchanged.
            travellerProfiles.size > 1 -> // keep at least one TravellerProfile
                travellerProfiles.reversed().firstOrNull { it.travellerType == type }?.let(travellerProfiles::remove)
        }
    }

    @JvmStatic
    fun setWheelchairForType(type: TravellerType, useWheelchair: Boolean, travellerProfiles: ArrayList<TravellerProfile>) {
        // Enabling picks the first profile of the type without a wheelchair. Disabling reverses
        // the list in place so the search picks the last one that has one.
        if (!useWheelchair) {
            // when disabling, search from the end of the list
            travellerProfiles.reverse()
        }

        // Only profiles whose flag differs from the requested value match; if none does, nothing
        // changes.
        travellerProfiles.firstOrNull { it.travellerType == type && (!it.hasWheelchair && useWheelchair || it.hasWheelchair && !useWheelchair) }?.hasWheelchair = useWheelchair

        if (!useWheelchair) {
            // restore the original order
            travellerProfiles.reverse()
        }
    }

    @JvmStatic
    fun Fragment.refreshConnectionViews(tariffBox: View?) {
        if (tariffBox == null) return
        (ViewUtils.hafRequireViewById(requireView(), R.id.list_connection) as ViewGroup)
            .children
            .filterIsInstance<ConnectionView>()
            // rebuild every connection except the one owning the tariff box
            .filterNot { it.lowTariffBox == tariffBox || it.semiFlexibleTariffBox == tariffBox || it.flexibleTariffBox == tariffBox || it.firstClassTariffBox == tariffBox }
            .forEach { view -> AppUtils.runOnUiThread { view.setConnection(view.connectionParams, view.connection) } }
    }
}
