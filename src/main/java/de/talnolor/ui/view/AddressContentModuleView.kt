/*
 * Shows a location's description text beside a fixed address icon, using the text-and-icon module
 * layout of its parent class.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

class AddressContentModuleView(context: Context, attrs: AttributeSet?) : TextIconContentModuleView(context, attrs, 0) {

    init {
        setImage(R.drawable.haf_attr_msp_address)
    }

    override fun setLocation(location: Location) {
        setTextAndVisibility(location.description)
    }
}
