/*
 * Builds a horizontal row in code from an icon, a name that takes the remaining width, and a
 * trailing arrow icon. setProduct stores a product and redraws through updateViewContent, which
 * reads the drawable from ProductResourceProvider and the product's name. setNextIconVisibility
 * only toggles the arrow.
 */
package de.talnolor.location.info

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.Product
import de.talnolor.utils.ProductResourceProvider

/**
 * The head row of a line's status: the product's icon and name, and an arrow to the next screen
 * that callers may hide.
 */
class LineStatusLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val nameView = TextView(context)
    private val nextIconView = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
    }

    private var product: Product? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // A width of 0 with weight 1 lets the name fill the space between the two icons, which
        // keeps the arrow at the right edge.
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(nextIconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the product; null shows an empty row. */
    fun setProduct(product: Product?) {
        this.product = product
        updateViewContent()
    }

    fun setNextIconVisibility(visibility: Int) {
        nextIconView.visibility = visibility
    }

    fun updateViewContent() {
        // Copies the mutable property into a local so the null check below smart-casts it.
        val product = product
        if (product == null) {
            iconView.visibility = View.GONE
            nameView.text = null
            contentDescription = null
            return
        }
        val icon = ProductResourceProvider(context, product).drawable
        iconView.setImageDrawable(icon)
        // Hides the icon when the provider has no drawable, so the name starts at the row's edge
        // instead of after an empty gap.
        iconView.visibility = if (icon != null) View.VISIBLE else View.GONE
        nameView.text = product.name
        contentDescription = product.name
    }
}
