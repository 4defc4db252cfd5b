/*
 * Row view for one tariff that shows a name, description, info icon, details, a price with prefix
 * and suffix, a buy button, an optional additional info button and three message lists. initViews
 * inflates the layout returned by getLayoutId, which subclasses override, and looks up the child
 * views; views absent from that layout stay null. setTariffDefinition stores the definition and
 * fills the views in a fixed order, building one content description for the content view;
 * updatePriceViews and updateBuyButton are overridable steps of that pass. setTariffClickListener
 * reads the stored definition through isBuyable, so it needs setTariffDefinition to have run with
 * a non-null value first.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.spf.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.ClickAction;
import talnolor.ClickHandler4;
import talnolor.ExternalLink;
import talnolor.JourneyMessageClickListener;
import talnolor.MessageMapping;
import talnolor.MultiClickListener;
import talnolor.TariffDefinition;
import talnolor.ViewListAdapter;

public class TariffEntryView extends FrameLayout
{
    public static final int defaultValue = 0;
    /**
     * Root of the inflated layout; it receives the combined content description.
     */
    public View contentView;

    public TextView nameView;

    public TextView descriptionView;

    public ImageView infoIconView;

    public TextView priceView;

    public TextView pricePrefixView;

    public TextView priceSuffixView;

    public TextView detailsView;

    public Button buyButton;

    public View ticketBackgroundView;

    public Button additionalInfoButton;

    public CustomListView upperMessageList;

    public CustomListView lowerMessageList;

    public CustomListView iconizedMessageList;

    /**
     * The definition last passed to setTariffDefinition. It is null before the first call or after
     * clearing with null, and the update methods and isBuyable read it.
     */
    public TariffDefinition tariffDefinition;


    public TariffEntryView(Context context)
    {
        super(context);
        initViews();
    }


    /**
     * Called from both constructors, so an overriding getLayoutId runs before the subclass's own
     * fields are initialized.
     */
    public void initViews()
    {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Passing this as the root with attachToRoot false applies the layout's own layout
        // attributes. The layout root itself is returned, kept as contentView and then added by
        // hand.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(contentView);

        nameView = findViewById(R.id.text_tariff_name);
        descriptionView = findViewById(R.id.text_tariff_description);
        detailsView = findViewById(R.id.text_tariff_details);
        infoIconView = findViewById(R.id.image_tariff_info_icon);
        priceView = findViewById(R.id.text_tariff_price);
        priceSuffixView = findViewById(R.id.text_tariff_price_suffix);
        pricePrefixView = findViewById(R.id.text_tariff_price_prefix);
        buyButton = findViewById(R.id.button_tariff_buy);
        ticketBackgroundView = findViewById(de.talnolor.android.R.id.image_ticket_background);
        additionalInfoButton = findViewById(R.id.button_tariff_additional_info);
        upperMessageList = findViewById(R.id.rt_upper_message_list);
        lowerMessageList = findViewById(R.id.rt_lower_message_list);
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list);
    }


    public int getLayoutId()
    {
        return de.talnolor.android.R.layout.haf_view_tariff_entry;
    }


    /**
     * Method which writes the string to the buy button
     *
     * @param contentDescription the content description
     */
    public void updateBuyButton(StringBuilder contentDescription)
    {
        // The button is visible and labelled only when the fare is buyable. Only then is its text
        // appended to the spoken description. Needs a non-null tariffDefinition.
        if (buyButton != null)
        {
            ViewUtils.setTextAndVisible(buyButton, tariffDefinition.buttonText, isBuyable());
            if (isBuyable())
            {
                contentDescription.append(tariffDefinition.buttonText).append('.');
            }
        }
    }

    public void setupMessageLists()
    {
        MessageMapping messageMapping = MessageMapping.getInstance(getContext());
        // Each list gets a new adapter over the message container for its key, bound to the
        // current definition, and is hidden when that adapter has no items. The upper and lower
        // lists must exist in the layout. The iconized list may be absent, and its visibility is
        // not changed here.
        upperMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMapping.messageMap.get("TariffDetailsFareHeader"), tariffDefinition));
        upperMessageList.setOnItemClickListener(new JourneyMessageClickListener(getContext()));
        ViewUtils.setVisible(upperMessageList, upperMessageList.adapter.getItemCount() > 0);
        lowerMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMapping.messageMap.get("TariffDetailsFareFooter"), tariffDefinition));
        lowerMessageList.setOnItemClickListener(new JourneyMessageClickListener(getContext()));
        ViewUtils.setVisible(lowerMessageList, lowerMessageList.adapter.getItemCount() > 0);

        if (iconizedMessageList != null)
        {
            iconizedMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMapping.messageMap.get("TariffDetailsFareInfo"), tariffDefinition));
        }
    }


    public void updatePriceViews(StringBuilder contentDescription)
    {
        if (priceView != null)
        {
            // The price view shows only for a non-empty price. The prefix and suffix become
            // INVISIBLE when empty, so they keep their space; for example, price "9.90" with an
            // empty suffix shows the price next to a blank suffix slot. Only the price text goes
            // into the content description.
            boolean hasPrice = !TextUtils.isEmpty(tariffDefinition.priceText);
            ViewUtils.setTextAndVisible(priceView, tariffDefinition.priceText, hasPrice);
            ViewUtils.setText(priceSuffixView, tariffDefinition.priceSuffix);
            ViewUtils.setVisible(priceSuffixView, !TextUtils.isEmpty(tariffDefinition.priceSuffix), View.INVISIBLE);
            ViewUtils.setText(pricePrefixView, tariffDefinition.pricePrefix);
            ViewUtils.setVisible(pricePrefixView, !TextUtils.isEmpty(tariffDefinition.pricePrefix), View.INVISIBLE);
            if (hasPrice)
            {
                contentDescription.append(tariffDefinition.priceText).append('.');
            }
        }
    }


    /**
     * Method which indicate whether the fare is buyable
     *
     * @return true, if the fare is buyable, else false
     */
    public final boolean isBuyable()
    {
        // Field access throws if tariffDefinition is null. Both conditions must hold, so a button
        // text without a valid link is not buyable.
        return !TextUtils.isEmpty(tariffDefinition.buttonText) && tariffDefinition.hasValidExternalLinkFare();
    }

    /**
     * Method which set the click listener for the additional info button
     *
     * @param onTariffClickListener the listener
     */
    public void setAdditionalInfoClickListener(OnTariffClickListener onTariffClickListener)
    {
        if (additionalInfoButton != null)
        {
            // Each click target passes its own number to its listener wrapper: 3 for the buy
            // button, 4 here and 5 for the ticket background.
            additionalInfoButton.setOnClickListener(new ClickAction(this, onTariffClickListener, 4));
        }
    }


    /**
     * Method which set the click listener for the tariff views
     *
     * @param onTariffClickListener the listener
     */
    public void setTariffClickListener(OnTariffClickListener onTariffClickListener)
    {
        if (buyButton != null)
        {
            // The buy button gets the listener whenever it exists, even for a fare that is not
            // buyable. The ticket background becomes clickable only for buyable fares.
            buyButton.setOnClickListener(new MultiClickListener(this, onTariffClickListener, 3));
        }
        if (isBuyable() && ticketBackgroundView != null)
        {
            ticketBackgroundView.setOnClickListener(new ClickHandler4(this, onTariffClickListener, 5));
        }
    }


    /**
     * Method which sets the tariff definition to the views
     *
     * @param tariffDefinition  tariff definition
     * @param showAdditionalButton if true, the additional button is shown
     */
    /**
     * Shows the current tariff definition again, e.g. after its prices or messages changed; the
     * additional info button keeps its current visibility.
     */
    public void update()
    {
        // If tariffDefinition is null, this takes the clearing path instead of filling the views.
        setTariffDefinition(tariffDefinition, additionalInfoButton != null && additionalInfoButton.getVisibility() == View.VISIBLE);
    }

    public void setTariffDefinition(TariffDefinition tariffDefinition, boolean showAdditionalButton)
    {
        // Stored first, because updatePriceViews, updateBuyButton, setupMessageLists and isBuyable
        // read the field rather than the parameter.
        this.tariffDefinition = tariffDefinition;

        if (tariffDefinition != null)
        {
            // Collects the shown texts, each followed by '.', in the order name, description,
            // details, price, button. For example, name "Single ticket", price "3.00" and button
            // "Buy" give "Single ticket.3.00.Buy.".
            StringBuilder contentDescription = new StringBuilder();

            if (nameView != null)
            {
                // The name counts as present for any non-null text, even an empty one, while the
                // other texts use TextUtils.isEmpty.
                boolean hasName = tariffDefinition.nameText != null;
                ViewUtils.setTextAndVisible(nameView, tariffDefinition.nameText, hasName);
                if (hasName)
                {
                    contentDescription.append(tariffDefinition.nameText).append('.');
                }
            }
            if (descriptionView != null)
            {
                boolean hasDescription = !TextUtils.isEmpty(tariffDefinition.descriptionText);
                ViewUtils.setTextAndVisible(descriptionView, tariffDefinition.descriptionText, hasDescription);
                if (hasDescription)
                {
                    contentDescription.append(tariffDefinition.descriptionText).append('.');
                }
            }

            if (infoIconView != null)
            {
                String iconName = tariffDefinition.iconName;
                if (iconName != null)
                {
                    // The icon name is prefixed with "haf_" and resolved by name, falling back to
                    // the generic tariff drawable. The view is hidden when there is no icon name.
                    infoIconView.setImageResource(GraphicUtils.getIconResIdByName(getContext(), "haf_" + iconName, de.talnolor.android.R.drawable.haf_tariff_generic));
                }
                ViewUtils.setVisible(infoIconView, iconName != null);
            }

            if (detailsView != null)
            {
                boolean hasDetails = !TextUtils.isEmpty(tariffDefinition.detailsText);
                ViewUtils.setTextAndVisible(detailsView, tariffDefinition.detailsText, hasDetails);
                if (hasDetails)
                {
                    contentDescription.append(tariffDefinition.detailsText).append('.');
                }
            }

            // Price runs before the button, so the spoken description reads the price first;
            // subclasses override these two steps.
            updatePriceViews(contentDescription);
            updateBuyButton(contentDescription);


            boolean hasAdditionalInfo = false;
            // The additional info button shows only when the caller asks for it, the layout has
            // one and the definition has an external fare info link. Its label is taken from that
            // link.
            if (showAdditionalButton && additionalInfoButton != null)
            {
                hasAdditionalInfo = tariffDefinition.externalLinkFareInfo != null;
            }

            if (hasAdditionalInfo)
            {
                additionalInfoButton.setText(tariffDefinition.externalLinkFareInfo.getText());
            }
            ViewUtils.setVisible(additionalInfoButton, hasAdditionalInfo);

            setupMessageLists();

            // Set last so it contains every part appended above.
            contentView.setContentDescription(contentDescription.toString());
        }
        else
        {
            // Clearing path: it uses the name, description, details, price, buy, additional info
            // and upper/lower list views without null checks, so the layout must contain them.
            // Listeners are removed so an empty row does nothing when clicked.
            nameView.setText(null);
            descriptionView.setText(null);
            detailsView.setText(null);
            priceView.setText(null);
            priceSuffixView.setText(null);
            pricePrefixView.setText(null);
            buyButton.setText(null);
            buyButton.setOnClickListener(null);
            ViewUtils.setVisible(buyButton, false);
            if (ticketBackgroundView != null)
            {
                ticketBackgroundView.setOnClickListener(null);
            }
            additionalInfoButton.setText(null);
            additionalInfoButton.setOnClickListener(null);
            ViewUtils.setVisible(additionalInfoButton, false);

            //noinspection unchecked
            upperMessageList.setAdapter(null);
            //noinspection unchecked
            lowerMessageList.setAdapter(null);
            if (iconizedMessageList != null)
            {
                //noinspection unchecked
                iconizedMessageList.setAdapter(null);
            }
        }
    }

    /**
     * Constructor used for inflation from XML; it runs the same setup as the one-argument
     * constructor.
     */
    public TariffEntryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    /**
     * listener for tariff definitions
     *
     */
    public interface OnTariffClickListener
    {

        void onTariffClick(ExternalLink externalLinkFare, String tariffInfoId);
    }
}
