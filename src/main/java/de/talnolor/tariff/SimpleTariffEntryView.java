/*
 * Variant of the tariff entry row that inflates a simpler layout. When the tariff uses the default
 * button text and has a valid external fare link, it shows the price text on the buy button and
 * hides the separate price, prefix and suffix views. The base setTariffDefinition calls the
 * overridden updatePriceViews and then updateBuyButton, so both overrides test the same two flags
 * and must agree on which case applies. setTariffClickListener makes the whole row the click
 * target only for fares with a valid link, and a configuration flag can add a cart icon to the
 * button.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.AccessibilityUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.AppResources;
import talnolor.LocationClickListener;
import talnolor.TariffDefinition;

/**
 * Simplified {@link TariffEntryView} implementation which shows the price text on the buy button
 * instead of separate price views.
 */
public class SimpleTariffEntryView extends TariffEntryView
{
    public static final int defaultValue2 = 0;


    public SimpleTariffEntryView(Context context)
    {
        super(context);
    }


    @Override
    public int getLayoutId()
    {
        // Called from the base constructor through initViews, so it must not depend on fields of
        // this class, which are not yet assigned at that point.
        return R.layout.haf_view_tariff_entry_simple;
    }


    /**
     * Method which writes the string to the buy button
     *
     * @param contentDescription the content description
     */
    @Override
    public void updateBuyButton(StringBuilder contentDescription)
    {
        // Custom button text: the base call sets text and visibility from isBuyable, and the
        // button is additionally disabled when the fare has no valid external link.
        if (!tariffDefinition.isUsingDefaultButtonText)
        {
            super.updateBuyButton(contentDescription);
            if (!tariffDefinition.hasValidExternalLinkFare())
                buyButton.setEnabled(false);
        }
        else
        {
            String bookingButtonTxt = tariffDefinition.priceText;
            // Default-text case: the price becomes the button label only for a non-empty price
            // with a valid link. For example, priceText "12.50" with a valid link gives a visible
            // button reading "12.50" and appends "12.50." to the description, while a null price
            // hides the button.
            if (bookingButtonTxt != null && !bookingButtonTxt.isEmpty() && tariffDefinition.hasValidExternalLinkFare())
            {
                boolean hasButtonText = !TextUtils.isEmpty(tariffDefinition.priceText);
                ViewUtils.setTextAndVisible(buyButton, tariffDefinition.priceText, hasButtonText);
                if (hasButtonText)
                {
                    contentDescription.append(tariffDefinition.priceText).append('.');
                }
            }
            else
            {
                ViewUtils.setVisible(buyButton, false);
            }
        }
    }


    @Override
    public void updatePriceViews(StringBuilder contentDescription)
    {
        // Same condition as the price-on-button case in updateBuyButton, which already puts the
        // price on the button and into the content description. The separate price views are
        // therefore hidden here and nothing is appended, so the price is not added twice.
        if (tariffDefinition.isUsingDefaultButtonText && tariffDefinition.hasValidExternalLinkFare())
        {
            ViewUtils.setVisible(priceView, false);
            ViewUtils.setVisible(pricePrefixView, false);
            ViewUtils.setVisible(priceSuffixView, false);
        }
        else
        {
            super.updatePriceViews(contentDescription);
        }
    }


    /**
     * Method which set the click listener for the tariff views
     *
     * @param onTariffClickListener the listener
     */
    @Override
    public void setTariffClickListener(OnTariffClickListener onTariffClickListener)
    {
        // tariffDefinition is still null if this runs before setTariffDefinition. The row listener
        // passes 3, the same number the base passes for its buy button.
        if (tariffDefinition != null && tariffDefinition.hasValidExternalLinkFare())
        {
            setOnClickListener(new LocationClickListener(this, onTariffClickListener, 3));
        }
        else
        {
            setClickable(false);
        }
    }


    /**
     * Method which sets the tariff definition to the views
     *
     * @param tariffDefinition  tariff definition
     * @param showAdditionalButton if true, the additional button is shown
     */
    @Override
    public void setTariffDefinition(TariffDefinition tariffDefinition, boolean showAdditionalButton)
    {
        // The base call fills all views first, so the tweaks below apply on top of its results.
        // Unlike the base method, this one needs a non-null tariffDefinition, because it calls
        // hasValidExternalLinkFare on it.
        super.setTariffDefinition(tariffDefinition, showAdditionalButton);

        // The content view, which carries the combined content description, is made clickable only
        // while a screen reader is running and the fare has a valid link.
        if (tariffDefinition.hasValidExternalLinkFare() && AccessibilityUtils.isScreenReaderEnabled(getContext()))
        {
            contentView.setClickable(true);
        }
        // The config flag defaults to false. When it is set, a cart drawable goes in the
        // right-hand compound slot of the button, with the medium dimension as the gap to the
        // text.
        if (tariffDefinition.hasValidExternalLinkFare() && MainConfig.instance.getBoolean("SIMPLE_TARIFF_LAYOUT_WITH_ICON", false))
        {
            buyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppResources.getDrawable(getContext(), R.drawable.haf_ic_cart), null);
            buyButton.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_medium));
        }
    }
}
