package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyleUtils

/**
 * The row between two journey sections of the connection details: a perl drawn as a change line
 * (change colour and style) without a stop.
 */
open class ChangeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val perlView: PerlView = PerlView(context, null, 0)

    init {
        orientation = HORIZONTAL
        val density = resources.displayMetrics.density
        val color = ProductResourceProvider.getChangeResources(context).backgroundColor
        perlView.setUpperLineColor(color)
        perlView.setLowerLineColor(color)
        perlView.setUpperLineStyle(StyleUtils.getChangeLineStyle())
        perlView.setLowerLineStyle(StyleUtils.getChangeLineStyle())
        addView(perlView, LayoutParams((24 * density).toInt(), (24 * density).toInt()))
    }
}
