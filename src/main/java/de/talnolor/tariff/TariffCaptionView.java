/*
 * Caption view for tariff lists that shows a message text with icons, an optional group icon and
 * an optional group description. The constructor picks the simple or standard layout from the
 * configured tariff layout mode and looks up the child views; any id missing from the chosen
 * layout leaves its field null, which is why several setters check for null. Callers fill the view
 * through the setters in any order. setIcon and setTextDescription only ever make their view
 * visible, so a reused caption keeps its earlier icon or description when later given null, an
 * unknown name or empty text.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.FilteredLoader;
import talnolor.InfoHeaderItem;
import talnolor.ItemProvider;
import talnolor.Message;
import talnolor.MessageIconSpan;
import talnolor.MessageMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TariffCaptionView extends FrameLayout
{

    public TextViewWithIcons messageTextView;
    public ImageView groupIconView;
    public TextView groupDescView;
    public View dividerTopView;
    public View dividerBottomView;

    public TariffCaptionView(Context context)
    {
        super(context);
        int layoutId;
        // Full parent width, with the height wrapping the inflated caption.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE)
        {
            layoutId = R.layout.haf_view_tariff_caption_simple;
        }
        else
        {
            layoutId = R.layout.haf_view_tariff_caption;
        }

        // attachToRoot true adds the layout's children directly to this FrameLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        // findViewById returns null for ids the chosen layout does not contain, so these fields
        // may be null depending on the layout mode.
        messageTextView = findViewById(R.id.textWithMessagingIcons);
        groupIconView = findViewById(de.talnolor.spf.R.id.image_tariffgroup_icon);
        groupDescView = findViewById(de.talnolor.spf.R.id.text_tariff_group_desc);
        dividerTopView = findViewById(R.id.divider_top_tariff_caption_simple);
        dividerBottomView = findViewById(R.id.divider_bottom_tariff_caption_simple);
    }

    public void setCaptionText(CharSequence errorMessage)
    {
        // The whole caption container is hidden for null or empty text. The text itself is set for
        // any non-null value, so an empty string hides the container but still replaces the shown
        // text.
        ViewUtils.setVisible(findViewById(de.talnolor.spf.R.id.container_tariff_caption), !TextUtils.isEmpty(errorMessage));

        if (messageTextView != null && errorMessage != null)
        {
            messageTextView.setText(errorMessage);
        }
    }

    public void setIcon(String iconName)
    {
        if (iconName != null)
        {
            // The drawable name is built from the icon name, so "Bus" becomes "haf_bus".
            // Locale.ROOT keeps the lowercasing independent of the device language; a Turkish
            // locale, for instance, would turn "I" into a dotless i.
            String resName = new StringBuilder("haf_").append(iconName.toLowerCase(Locale.ROOT)).toString();
            // getIdentifier returns 0 when no drawable has that name, so an unknown icon leaves
            // the icon view unchanged, including its previous visibility.
            int imageRes = getContext().getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
            if (imageRes > 0)
            {
                ViewUtils.setVisible(groupIconView, true);
                groupIconView.setImageResource(imageRes);
            }
        }
    }

    public void setMessages(InfoHeaderItem header)
    {
        if (messageTextView != null)
        {
            Context context = getContext();
            MessageMapping messageMapping = MessageMapping.getInstance(getContext());
            // Messages come from the container registered under this key and are filtered by the
            // given header item.
            ItemProvider messageContainer = messageMapping.messageMap.get("TariffDetailsFareSetHeaderInfo");

            List<Message> messages = new FilteredLoader.FilteringList(messageContainer).filter(header);

            List<Integer> iconResIds = new ArrayList<>();

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableStringBuilder accessibilityDescriptionBuilder = new SpannableStringBuilder();

            iconResIds.clear();

            // For each message, in order, the icon resource id is collected and its non-empty
            // spoken description is appended with a trailing ';'. For example, descriptions
            // "Delay" and "Platform change" give "Delay;Platform change;".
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
            // The icons are handed over as the ordered id list. With no messages, both the icon
            // list and the content description end up empty.
            messageTextView.setIconsByResIds(iconResIds);
            messageTextView.setContentDescription(accessibilityDescriptionBuilder);
        }
    }

    /**
     * Has no effect when the chosen layout has no message text view.
     */
    public void setTextAppearance(int resId)
    {
        if (messageTextView != null)
        {
            messageTextView.setTextAppearance(resId);
        }
    }

    /**
     * A null or empty description leaves the view as it was. groupDescView is used without a null
     * check, so the inflated layout must contain it.
     */
    public void setTextDescription(String description)
    {
        if (description != null && !description.isEmpty())
        {
            groupDescView.setText(description);
            ViewUtils.setVisible(groupDescView, true);
        }
    }
}
