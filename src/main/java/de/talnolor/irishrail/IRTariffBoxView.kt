/*
 * Displays one tariff option as a box whose background and checkmark depend on whether it is
 * expanded and whether it holds a fare. The constructor inflates the layout and reads the styled
 * attributes once. It keeps the background colour and expanded drawable for later use, then
 * recycles the typed array. Assigning expanded, tariffFare or upgradeReferenceFare stores the
 * value and hands a ViewUpdateTask to AppUtils.runOnUiThread. updateState picks a background in a
 * fixed priority: expanded first, then a present fare, otherwise the sold-out drawable.
 */
package de.talnolor.irishrail

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import talnolor.ViewUpdateTask
import talnolor.TariffFare

class IRTariffBoxView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet, 0) {

    val checkmarkView: ImageView
    val titleView: TextView
    val priceView: TextView
    val upgradeTextView: TextView

    /**
     * Every assignment queues a UI-thread task, even when the new value equals the old one.
     */
    var expanded: Boolean = false
        set(value) {
            field = value
            refreshOnUiThread()
        }

    /**
     * The neutral colour is the fallback; init overwrites it with the styled value when the
     * attribute is set.
     */
    private var backgroundColor: Int = context.resources.getColor(R.color.haf_bg_neutral, null)
    private var expandedBackground: Drawable? = null

    var tariffFare: TariffFare? = null
        set(value) {
            field = value
            refreshOnUiThread()
        }

    var upgradeReferenceFare: TariffFare? = null
        set(value) {
            field = value
            refreshOnUiThread()
        }

    init {
        LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_ir_tariff_box, this, true)

        // The typed array is read only inside init and recycled at its end; reading from it after
        // a.recycle() is not allowed.
        val a = context.obtainStyledAttributes(
            attributeSet,
            de.talnolor.android.R.styleable.IRTariffBoxView
        )

        // attribute indices within the IRTariffBoxView styleable
        checkmarkView = findViewById(de.talnolor.android.R.id.ir_checkmark_view)
        checkmarkView.setImageDrawable(a.getDrawable(0))

        // The default repeats the field initializer, so an unset attribute leaves the neutral
        // colour in place.
        backgroundColor = a.getColor(
            3,
            context.resources.getColor(R.color.haf_bg_neutral, null)
        )

        // This can be null when the attribute is absent; updateState then clears the background
        // while the box is expanded.
        expandedBackground = a.getDrawable(1)

        titleView = findViewById(de.talnolor.android.R.id.ir_title_view)
        titleView.text = a.getText(2)

        priceView = findViewById(de.talnolor.android.R.id.ir_price_view)
        upgradeTextView = findViewById(de.talnolor.android.R.id.ir_upgrade_text)
        // The upgrade label colour is applied only here; updateState never changes it.
        upgradeTextView.setBackgroundColor(
            a.getColor(
                4,
                context.resources.getColor(
                    de.talnolor.spf.R.color.ir_tariff_upgrade_semi_flexible,
                    null
                )
            )
        )

        a.recycle()
    }

    fun updateState() {
        // Order matters here. With expanded=true and tariffFare=null, the box uses
        // expandedBackground, not the sold-out drawable.
        if (expanded) {
            background = expandedBackground
        } else if (tariffFare != null) {
            setBackgroundColor(backgroundColor)
        } else {
            background = resources.getDrawable(
                de.talnolor.android.R.drawable.ir_tariff_box_sold_out_background,
                null
            )
        }
        // The checkmark is visible only while expanded, whatever the fare.
        ViewUtils.setVisible(checkmarkView, expanded)
    }

    fun refreshOnUiThread() = AppUtils.runOnUiThread(ViewUpdateTask(this, 0))

    companion object {
        const val DEFAULT_STATE = 0
    }
}
