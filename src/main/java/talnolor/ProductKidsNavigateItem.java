/*
 * Builds a list item telling a child to walk to a station: the walk's location name, a title, an
 * icon, a subtitle that names the next product and its departure time, and the walk's extra
 * duration.
 */
package talnolor;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import de.talnolor.data.Product;
import de.talnolor.spf.R;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

public class ProductKidsNavigateItem extends ListItem {

    public ProductKidsNavigateItem(FootwalkSection footwalkSection, JourneySection journeySection, ProductResourceProvider productResProv, ContextSource contextSource) {
        // The location name comes from the footpath leg's location; the icon comes from the
        // resource provider passed in.
        locationName = footwalkSection.getLeg().getLocation().getName();
        // The context source is cast to ContextHolder, so it must be one.
        ContextHolder contextHolder = (ContextHolder) contextSource;
        title2 = contextHolder.context.getText(R.string.haf_kids_navigate_walk_to_station);
        icon = productResProv.getDrawable();

        SpannableStringBuilder subtitleBuilder = new SpannableStringBuilder();
        Context ctx = contextHolder.context;
        ProductResourceProvider sectionResProv = new ProductResourceProvider(ctx, (ConnectionSection) journeySection);
        // Products use their icon's long text; other sections use the section header text.
        String prodName = journeySection instanceof Product ? journeySection.getIcon().longText : StringUtils.getConSectionHeaderText(ctx, journeySection);
        // JourneySection values get the name inside a product icon span styled from this section's
        // colors and background key; otherwise the name is plain text.
        if (journeySection instanceof JourneySection) {
            int backgroundColor = sectionResProv.getBackgroundColor();
            int foregroundColor = sectionResProv.getForegroundColor();
            int borderColor = sectionResProv.getBorderColor();
            String backgroundResourceKey = sectionResProv.getBackgroundResourceKey();
            // The bold text setting defaults to false when it is absent.
            boolean boldText = AppSettings.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
            ProductIconStyle.Builder prodIconStyleBuilder = new ProductIconStyle.Builder(ctx);
            prodIconStyleBuilder.backgroundColor = backgroundColor;
            prodIconStyleBuilder.foregroundColor = foregroundColor;
            prodIconStyleBuilder.borderColor = borderColor;
            prodIconStyleBuilder.backgroundResourceKey = backgroundResourceKey;
            prodIconStyleBuilder.boldText = boldText;
            subtitleBuilder.append(prodName, new ProductIconSpan(ctx, prodIconStyleBuilder, null), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            subtitleBuilder.append(prodName);
        }
        // The departure time of the section's departure stop is formatted and set into the
        // after-station text.
        subtitleBuilder.append(ctx.getString(R.string.haf_kids_navigate_afterstation_product_text, StringUtils.getStopTime(ctx, journeySection.getDepartureStop().getDepartureTime(), true)));
        subtitle2 = subtitleBuilder;

        // An extra duration of -1 is shown as 0; the string is parsed as HTML.
        additionalDuration = Html.fromHtml(ctx.getString(R.string.haf_kids_navigate_additional_duration, footwalkSection.getAdditionalDuration() == -1 ? 0 : footwalkSection.getAdditionalDuration()));
    }
}
