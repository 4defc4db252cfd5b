/*
 * Applies a changed value to a view according to bindingType. Type 0 shows the connection price
 * text only when a TariffDefinition is present and fills in its price text. Any other type stores
 * the pair's second value as a view tag, keyed by the pair's first value.
 */
package talnolor

import android.view.View
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.ViewUtils

class ViewBindingObserver(private val view: View, private val bindingType: Int) : ValueChangedListener<Any?> {
    override fun onChanged(data: Any?) {
        when (bindingType) {
            0 -> {
                (data as TariffDefinition?).let {
                    ViewUtils.setVisible(view.findViewById(R.id.text_connection_price), it != null)
                    if(it != null) {
                        ViewUtils.setText(view.findViewById<TextView>(R.id.text_connection_price), it.priceText)
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (data as PairValue<Int, Any?>).let {
                    view.setTag(it.first, it.second)
                }
            }
        }
    }
}
