/*
 * Content of a tariff info box: a header line with message icons, an optional tariff icon, a
 * description, a from/to pair and a subline, all filled from one tariff info object. Both
 * constructors inflate the layout and look up the views. setTariffInfoBox then fills everything in
 * one pass, taking the message icons from the container the caller names and building a spoken
 * description that becomes this view's content description. The singleLine flag limits the header
 * and description to one line and applies the tariff header text style.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.FilteredLoader;
import talnolor.ItemProvider;
import talnolor.Message;
import talnolor.MessageIconSpan;
import talnolor.MessageMapping;
import talnolor.TariffInfo;

import java.util.ArrayList;
import java.util.List;

public class TariffInfoBoxContentView extends ConstraintLayout
{

    public TextView descriptionView;
    public TextView fromView;
    public TextView toView;
    public ImageView iconView;
    public TextViewWithIcons headerTextView;
    /**
     * Rebuilt on each setTariffInfoBox call. It holds the header, description and from/to texts,
     * each ending in '.'.
     */
    public StringBuilder contentDescriptionBuilder;
    public TextView sublineView;

    public TariffInfoBoxContentView(Context context)
    {
        super(context);
        initViews();
    }

    public final void initViews()
    {
        // Inflates attached to this layout, so findViewById below finds the children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_info_content, this);
        iconView = findViewById(de.talnolor.spf.R.id.image_tariff_info_icon);
        headerTextView = findViewById(R.id.header_box_text_with_icons);
        descriptionView = findViewById(de.talnolor.spf.R.id.text_tariff_info_desc);
        fromView = findViewById(de.talnolor.spf.R.id.text_tariff_info_from);
        toView = findViewById(de.talnolor.spf.R.id.text_tariff_info_to);
        sublineView = findViewById(de.talnolor.spf.R.id.text_tariff_info_subline);
    }

    public void setTariffInfoBox(TariffInfo tariffInfo, String containerId)
    {
        // This form keeps the header and description multi-line.
        this.setTariffInfoBox(tariffInfo, containerId, false);
    }

    public void setTariffInfoBox(TariffInfo tariffInfo, String containerId, boolean singleLine)
    {
        // Integer.MAX_VALUE lifts the line limit again when a reused view goes back to multi-line
        // mode.
        headerTextView.setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);

        Context context = getContext();
        MessageMapping messageMapping = MessageMapping.getInstance(getContext());
        // containerId selects the message container, and its messages are filtered by the tariff
        // info.
        ItemProvider messageContainer = messageMapping.messageMap.get(containerId);

        List<Message> messages = new FilteredLoader.FilteringList(messageContainer).filter(tariffInfo);

        List<Integer> iconResIds = new ArrayList<>();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableStringBuilder accessibilityDescriptionBuilder = new SpannableStringBuilder();

        iconResIds.clear();

        // Per message, the icon resource id is collected in order and any non-empty spoken
        // description is appended with a trailing ';'.
        for (int i = 0; i < messages.size(); i++)
        {
            Message message = messages.get(i);
            ssb.append(" ");
            int id = ImageUtils.getMessageIconResIdByType(context, message);
            ssb.append(" ", new MessageIconSpan(context, id), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconResIds.add(id);
            CharSequence messageText = MessagingUtils.getMessageLongText(message);
            CharSequence description = MessagingUtils.getMessageContentDescription(context, message.getMessageStyleType(), messageText, false);
            if (!TextUtils.isEmpty(description))
            {
                accessibilityDescriptionBuilder.append(description).append(";");
            }
        }
        headerTextView.setIconsByResIds(iconResIds);
        if (singleLine)
        {
            // The header style is applied only in single-line mode and is not reset here for later
            // multi-line calls.
            headerTextView.setTextAppearance(R.style.HaCon_Text_Tariff_Header);
        }

        // A non-null icon name such as "ticket" is resolved as the drawable "haf_ticket", with the
        // generic tariff drawable as fallback; a null name hides the icon.
        boolean hasIcon = tariffInfo.iconName != null;
        if (hasIcon)
        {
            String iconName = new StringBuilder("haf_").append(tariffInfo.iconName).toString();
            int resId = GraphicUtils.getIconResIdByName(getContext(), iconName, R.drawable.haf_tariff_generic);
            iconView.setImageResource(resId);
        }
        ViewUtils.setVisible(iconView, hasIcon);

        contentDescriptionBuilder = new StringBuilder();

        boolean hasHeader = tariffInfo.headerText != null;
        if (hasHeader)
        {
            contentDescriptionBuilder.append(tariffInfo.headerText).append('.');
        }
        if (headerTextView != null)
        {
            headerTextView.setText(tariffInfo.headerText);
        }

        // The header stays visible without header text as long as there is at least one message
        // icon, since the icons are drawn in that view. It is GONE only when both are missing.
        ViewUtils.setVisible(headerTextView, hasHeader || !iconResIds.isEmpty(), GONE);

        boolean hasDescription = tariffInfo.description != null;
        if (hasDescription)
        {
            descriptionView.setText(tariffInfo.description);
            contentDescriptionBuilder.append(tariffInfo.description).append('.');
        }
        ViewUtils.setVisible(descriptionView, hasDescription);
        descriptionView.setSingleLine(singleLine);


        // From and to appear only as a pair, so if either is null the whole group is GONE. For
        // example, from "Zone A" to "Zone C" fills both views and appends the formatted from-to
        // string plus '.'.
        boolean hasFromTo = tariffInfo.fromText != null && tariffInfo.toText != null;

        if (hasFromTo)
        {
            fromView.setText(tariffInfo.fromText);
            toView.setText(tariffInfo.toText);
            contentDescriptionBuilder.append(getContext().getString(de.talnolor.spf.R.string.haf_descr_from_to, tariffInfo.fromText, tariffInfo.toText)).append('.');
            findViewById(R.id.group_from_to).setVisibility(VISIBLE);

        }
        else
        {
            findViewById(R.id.group_from_to).setVisibility(GONE);
        }

        // The helper sets the subline text and its visibility together. The subline is not added
        // to the spoken description.
        ViewUtils.setTextAndVisibility(sublineView, tariffInfo.sublineText);

        // Set on this view itself once all parts have been appended.
        setContentDescription(contentDescriptionBuilder.toString());
    }

    public TariffInfoBoxContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
}
