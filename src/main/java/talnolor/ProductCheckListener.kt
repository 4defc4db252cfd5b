package talnolor

import android.view.View
import de.talnolor.ui.view.ProductCheckBox

class ProductCheckListener(private val owner: ProductFilterList) : ProductCheckBox.OnCheckedChangeListener {

    override fun onCheckedChanged(view: View?, enabled: Boolean) {
        // Every checkbox change, on or off, goes straight to the map's walk circles state.
        owner.mapViewModel.setWalkCirclesEnabled(enabled)
    }

}
