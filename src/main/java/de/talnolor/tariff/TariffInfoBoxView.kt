package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils
import talnolor.JourneyMessageAdapter
import talnolor.JourneyMessageClickListener
import talnolor.MessageMapping
import talnolor.TariffInfo

/**
 * Shows a tariff summary box. The main content is delegated to the content view, and then the
 * price row, the action button and the header and footer message lists are filled. The content
 * description is the content view's builder with the price appended. Views are looked up once in
 * init, so setTariffInfoBox can be called repeatedly and resets visibility from the given
 * TariffInfo each time.
 */
open class TariffInfoBoxView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val contentView: TariffInfoBoxContentView

    private val priceFlexbox: FlexboxLayout
    private val priceText: TextView
    private val pricePrefixText: TextView
    private val priceSuffixText: TextView
    private val actionButton: Button
    private val upperMessageList: CustomListView
    private val lowerMessageList: CustomListView

    private val priceDivider: View

    private val multipleTariffImage: ImageView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_tariff_info_box, this)

        contentView = findViewById(de.talnolor.spf.R.id.tariff_info_content)

        priceText = findViewById(de.talnolor.spf.R.id.text_tariff_info_price)
        pricePrefixText = findViewById(de.talnolor.spf.R.id.text_tariff_info_price_prefix)
        priceSuffixText = findViewById(de.talnolor.spf.R.id.text_tariff_info_price_suffix)
        priceDivider = findViewById(de.talnolor.spf.R.id.tariff_info_divider_price)
        priceFlexbox = findViewById(de.talnolor.spf.R.id.flexbox_tariffinfo_price)
        actionButton = findViewById(de.talnolor.spf.R.id.button_ticket_info_action)
        multipleTariffImage = findViewById(de.talnolor.spf.R.id.image_tariff_info_multiple_tariff)

        upperMessageList = findViewById(de.talnolor.spf.R.id.rt_upper_message_list)
        lowerMessageList = findViewById(de.talnolor.spf.R.id.rt_lower_message_list)
    }

    fun setTariffInfoBox(tariffInfo: TariffInfo) {
        // The content view must be filled first, because its contentDescriptionBuilder is reused
        // below and already holds the content text before the price is appended.
        contentView.setTariffInfoBox(tariffInfo, "TariffOverviewBoxInfo")
        val cdBuilder = contentView.contentDescriptionBuilder

        // Both a null and an empty price hide the price text and skip the price part of the
        // description.
        val showPrice = !tariffInfo.price.isNullOrEmpty()

        if (showPrice) {
            priceText.text = tariffInfo.price

            ViewUtils.setTextAndVisibility(pricePrefixText, tariffInfo.pricePrefix)
            ViewUtils.setText(priceSuffixText, tariffInfo.priceSuffix)
            // Visibility is decided from the text the view holds after setting, not from the raw
            // suffix field, and View.INVISIBLE is passed for the empty case.
            ViewUtils.setVisible(priceSuffixText, priceSuffixText.text.isNotEmpty(), View.INVISIBLE)

            // Null prefix or suffix become empty, e.g. prefix "from ", price "2,90" and no suffix
            // give "from 2,90".
            cdBuilder.append((tariffInfo.pricePrefix ?: "") + tariffInfo.price + (tariffInfo.priceSuffix ?: ""))
        }

        ViewUtils.setVisible(priceText, showPrice)

        val action = tariffInfo.action
        val showAction = action != null
        val showFareSets = !tariffInfo.fareSets.isNullOrEmpty()

        // An action takes precedence over fare sets. An action without text gets the default buy
        // label, and with neither the button text is null.
        val actionText = if (showAction)
                    action?.text ?: context.getString(de.talnolor.spf.R.string.haf_tariff_info_buy_default)
                else if (showFareSets)
                    // Counts fares across all fare sets, e.g. sets holding 1 and 2 fares give 3, a
                    // plural label for 3 and a visible multiple-tariff image because 3 > 1.
                    tariffInfo.fareSets!!.sumBy { it.fares.size }.let { count ->
                        context.resources.getQuantityString(de.talnolor.spf.R.plurals.haf_tariff_info_ticket_count, count, count).also {
                            ViewUtils.setVisible(multipleTariffImage, count > 1)
                        }
                    }
                else
                    null

        ViewUtils.setText(actionButton, actionText)
        ViewUtils.setVisible(actionButton, showAction || showFareSets)
        // The price area is shown if any of price, action or fare sets exists; otherwise the
        // divider, the flexbox and the button are all hidden.
        if (showAction || showFareSets || showPrice) {
            ViewUtils.setVisible(priceDivider, true)
            ViewUtils.setVisible(priceFlexbox, true)
        } else {
            ViewUtils.setVisible(priceDivider, false)
            ViewUtils.setVisible(priceFlexbox, false)
            ViewUtils.setVisible(actionButton, false)
        }


        val mm = MessageMapping.getInstance(context)

        // The header and footer lists take their message sets from the mapping under fixed keys,
        // both built against the same tariffInfo.
        upperMessageList.adapter = JourneyMessageAdapter(context, mm.messageMap["TariffOverviewBoxHeader"], tariffInfo)
        upperMessageList.onItemClickListener = JourneyMessageClickListener(context)

        lowerMessageList.adapter = JourneyMessageAdapter(context, mm.messageMap["TariffOverviewBoxFooter"], tariffInfo)
        lowerMessageList.onItemClickListener = JourneyMessageClickListener(context)

        // Each list is hidden when its adapter yields no items.
        ViewUtils.setVisible(upperMessageList, upperMessageList.adapter.getCount() > 0)
        ViewUtils.setVisible(lowerMessageList, lowerMessageList.adapter.getCount() > 0)

        // Assigned last, so it holds the content text plus any price.
        contentDescription = cdBuilder.toString()
    }
}
