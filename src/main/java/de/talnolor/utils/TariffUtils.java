/*
 * Formats tariff prices as text and builds Irish Rail links from Base64-encoded external content.
 * A link is the decoded tariff content followed by the decoded fare content; the return variant
 * appends the decoded content of the reversed fare. Missing content yields an empty string, while
 * getShortPriceText yields null when there is no total price.
 */
package de.talnolor.utils;

import android.content.Context;
import android.util.Base64;

import talnolor.ExternalContentObject;
import talnolor.TariffData;
import talnolor.TariffFare;
import talnolor.StringConcatUtils;
import talnolor.TariffPrice;

public class TariffUtils {
    /**
     * A null price gives an empty string; otherwise the amount and currency go to CurrencyUtilsKt.
     */
    public static String getCurrencyString(Context context, TariffPrice tariffPrice) {
        if (tariffPrice == null) {
            return "";
        }

        return CurrencyUtilsKt.getCurrencyString(context, tariffPrice.getAmount(), tariffPrice.getCurrency());
    }

    public static String getIrishRailReturnTariffLink(TariffData tariffData, TariffFare tariffFare, TariffFare reversedTariffFare) {
        ExternalContentObject reverseFareContent = reversedTariffFare.getExternalContent();
        if (reverseFareContent != null && reverseFareContent.getContent() != null) {
            // Flag 0 is Base64.DEFAULT; the bytes become a String in the platform default charset.
            // If the forward link comes back empty, the result is the reverse campaign id alone.
            String reverseCampaignId = new String(Base64.decode(reversedTariffFare.getExternalContent().getContent().getContent(), 0));
            return getIrishRailTariffLink(tariffData, tariffFare) + reverseCampaignId;
        } else {
            return "";
        }
    }

    public static String getIrishRailTariffLink(TariffData tariffData, TariffFare tariffFare) {
        ExternalContentObject tariffContent = tariffData.getExternalContent();
        if (tariffContent != null && tariffContent.getContent() != null) {
            // Both the tariff and the fare content must be present, or the whole link is empty.
            String externalLink = new String(Base64.decode(tariffData.getExternalContent().getContent().getContent(), 0));
            ExternalContentObject fareContent = tariffFare.getExternalContent();
            if (fareContent != null && fareContent.getContent() != null) {
                String campaignId = new String(Base64.decode(tariffFare.getExternalContent().getContent().getContent(), 0));
                return StringConcatUtils.concat(externalLink, campaignId);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Builds prefix, a non-breaking space, the formatted price, then suffix with no space before
     * it. The price is left out only when the amount is -1 and the currency is null together.
     * Example: prefix "from", no suffix and a set amount give "from" plus the non-breaking space
     * plus the currency string.
     */
    public static String getShortPriceText(Context context, TariffData mTariffData, String mPriceText) {
        if (mTariffData == null || mTariffData.getTotalPrice() == null) {
            return null;
        }
        TariffPrice tp = mTariffData.getTotalPrice();
        StringBuilder priceTextBuilder = new StringBuilder();

        String prefix = tp.getPrefix();
        String suffix = tp.getSuffix();
        int amount = tp.getAmount();
        String currency = tp.getCurrency();

        if (prefix != null) {
            priceTextBuilder.append(prefix).append('\u00A0');
        }

        if (amount != -1 || currency != null) {
            priceTextBuilder.append(CurrencyUtilsKt.getCurrencyString(context, amount, currency));
        }

        if (suffix != null) {
            priceTextBuilder.append(suffix);
        }

        mPriceText = priceTextBuilder.toString();
        return mPriceText;
    }
}
