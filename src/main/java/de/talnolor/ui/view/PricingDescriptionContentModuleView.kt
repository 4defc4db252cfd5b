/*
 * Shows a location's pricing description next to a fixed price icon.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

class PricingDescriptionContentModuleView(context: Context, attrs: AttributeSet?) :
    TextIconContentModuleView(context, attrs, 0) {

    init {
        setImage(R.drawable.haf_attr_msp_price)
    }

    /**
     * The text is null when the location has no content style or no PRICING_DESCRIPTION property.
     */
    override fun setLocation(location: Location) {
        val contentStyle = location.contentStyle
        val pricingDescription = contentStyle?.properties?.get("PRICING_DESCRIPTION")
        setTextAndVisibility(pricingDescription)
    }

}
