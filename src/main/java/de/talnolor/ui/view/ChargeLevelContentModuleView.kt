/*
 * Shows a location's charge level beside a battery icon.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

class ChargeLevelContentModuleView(context: Context, attrs: AttributeSet?) : TextIconContentModuleView(context, attrs, 0) {

    init {
        setImage(R.drawable.haf_attr_msp_battery)
    }

    override fun setLocation(location: Location) {
        // A CHARGE_LEVEL of "80" becomes "80%". A missing style, property map or key passes null
        // instead.
        setTextAndVisibility(location.contentStyle?.properties?.get("CHARGE_LEVEL")?.plus("%"))
    }
}
