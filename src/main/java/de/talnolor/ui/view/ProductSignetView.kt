package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Product
import de.talnolor.utils.ProductResourceProvider

/**
 * The signet of a product (line): its short name in the product's colours, on the product's
 * shape when its icon has one.
 */
open class ProductSignetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Shows [product]; null clears the text and background.
     */
    open fun setProduct(product: Product?) {
        if (product == null) {
            text = null
            background = null
            return
        }
        val resources = ProductResourceProvider(context, product)
        text = product.shortName ?: product.name
        setTextColor(resources.foregroundColor)
        background = resources.getShapeDrawable(resources.backgroundColor) ?: ColorDrawable(resources.backgroundColor)
    }

    /**
     * Shows [product], and hides the view (GONE) when there is none.
     */
    open fun setProductAndVisibility(product: Product?) {
        setProduct(product)
        visibility = if (product == null) View.GONE else View.VISIBLE
    }
}
