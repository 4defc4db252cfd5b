/*
 * Builds Android views that show a message in the form chosen by its filter rule's type.
 * createView picks a layout and fills it for each type: icon message, combined message count,
 * title tag, long text with a tariff button, attribute, combined attributes, or a one-line short
 * teaser for any other type. The builders share setter methods that find fixed child views by id,
 * fill them or hide them when the value is null, and return this. The showMore flag, fixed at
 * construction, decides whether views get a clickable background and a more indicator.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

public class TaggedMessageViewFactory {
  public Context context;
  public boolean showMore;

  public TaggedMessageViewFactory(Context context, boolean showMore) {
    this.context = context;
    this.showMore = showMore;
  }

  /**
   * Every returned view is tagged with the message and the rule, so code holding the view can
   * recover both.
   */
  public View createView(Message message, FilterRule filterRule, Connection connection) {
    View view;
    // Type 3 and any unknown type fall through to the short teaser view.
    switch (filterRule.getType()) {
      case 0: // iconized message
        view = LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_message, null);
        setContentDescription(view, message.getMessageStyleType(), MessagingUtils.getMessageLongText(message), false);
        setIcon(view, message);
        break;
      case 1: // combined messages
        // Combining needs the message count, which only TaggedMessage provides; plain messages get
        // the short view instead.
        if (!(message instanceof TaggedMessage)) { // fallback to short tag
          view = createShortView(message);
        } else {
          TaggedMessage taggedMessage = (TaggedMessage) message;
          view = createRealtimeView();
          // The count is both the plural quantity and the format argument; for example, 3 selects
          // the plural form for 3 and inserts 3 into it.
          view.setContentDescription(context.getResources().getQuantityString(R.plurals.haf_descr_messaging_combined, taggedMessage.getMessageCount(), taggedMessage.getMessageCount()));
          String wholeHead = context.getResources().getQuantityString(R.plurals.haf_plural_message_combine, taggedMessage.getMessageCount(), taggedMessage.getMessageCount());
          // Transparent is the value setTextColor replaces with the default message text colour.
          setTextColor(view, Color.TRANSPARENT); // take default
          setHead(view, null);
          setLead(view, wholeHead);
          setText(view, null);
          setIcon(view, taggedMessage);
          setClickable(view, true);
        }
        break;
      case 2: // title tag
        view = createRealtimeView();
        setContentDescription(view, message.getMessageStyleType(), message.getHead(), false);
        setTextColor(view, message.getColor());
        setText(view, null);
        setIcon(view, message);
        setHead(view, MessagingUtils.getMessageHeadForTitleTag(message));
        setLead(view, null);
        break;
      case 4: // long text with tariff link
        view = createTariffView(message, connection);
        break;
      case 5: // attribute
        view = createAttributeView(message);
        break;
      case 6: // combined attributes
        if (!(message instanceof TaggedMessage)) { // fallback to attribute
          view = createAttributeView(message);
        } else {
          TaggedMessage taggedMessage = (TaggedMessage) message;
          view = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);

          String combineText = context.getResources().getString(R.string.haf_attribute_combine);
          view.setContentDescription(combineText);
          setTextColor(view, Color.TRANSPARENT); // take default
          setText(view, combineText);
          setIcon(view, taggedMessage);
          setClickable(view, true);
        }
        break;
      default:
        view = createShortView(message);
        break;
    }
    view.setTag(R.id.tag_tagged_message, message);
    view.setTag(R.id.tag_tagged_tag, filterRule);
    return view;
  }

  public View createTariffView(Message message, Connection connection) {
    // External-content-only messages show no head, text or icon, only the tariff button, yet the
    // content description below still uses the full text.
    String textStr = message.isExternalContentOnly() ? null : MessagingUtils.getMessageLongForLongTag(message);
    String headStr = message.isExternalContentOnly() ? null : MessagingUtils.getMessageHeadForLongTag(message);
    View textView = createRealtimeView();
    setContentDescription(textView, message.getMessageStyleType(), MessagingUtils.getMessageFullText(message), false);
    setTextColor(textView, message.getColor());
    setHead(textView, headStr);
    setLead(textView, null);
    setText(textView, textStr);
    setIcon(textView, message.isExternalContentOnly() ? null : message);
    // The button description prefers the head and falls back to the long text when the head is
    // null or empty.
    String description = TextUtils.isEmpty(headStr) ? textStr : headStr;
    final ExternalLink tariffRequest = MessagingUtils.TariffHandler.getTariffLink(message, connection);

    Button button = textView.findViewById(R.id.button_rt_message_ext_cont);
    if (tariffRequest != null) {
      button.setText(tariffRequest.getText());

      // Icon resources are looked up by name with a "haf_" prefix; for example, icon name "ticket"
      // resolves "haf_ticket".
      if (tariffRequest.getIconName() != null)
        ViewUtils.setDrawableLeft(button, GraphicUtils.getDrawableResByName(context, "haf_" + tariffRequest.getIconName()));
      button.setOnClickListener(new TariffClickListener(tariffRequest,1));
      // Announced as the message description and the link text joined by ';', for example "Fare
      // info;Buy ticket".
      button.setContentDescription(TalnolorTextUtils.nullToEmpty(description) + ";" + tariffRequest.getText());
      button.setVisibility(View.VISIBLE);
    } else {
      // Without a tariff link the button is removed from the layout rather than left empty.
      button.setVisibility(View.GONE);
    }


    return textView;
  }

  /**
   * Inflated without a parent, so the caller must attach the view; the lint warning for this is
   * suppressed.
   */
  @SuppressLint("InflateParams")
  public View createRealtimeView() {
    return LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);
  }

  public View createShortView(Message message) {
    View view = createRealtimeView();
    // The lead is forced onto one line and cut with an ellipsis at the end, keeping the teaser
    // short.
    TextView text = view.findViewById(R.id.text_rt_message_lead);
    text.setSingleLine();
    text.setEllipsize(TextUtils.TruncateAt.END);
    String shortText = MessagingUtils.getMessageShortForShortTag(message);
    // The description is marked clickable only when the factory shows more indicators.
    setContentDescription(view, message.getMessageStyleType(), MessagingUtils.getMessageTeaserText(message), showMore);
    setTextColor(view, message.getColor());
    setHead(view, MessagingUtils.getMessageHeadForShortTag(message));
    setLead(view, shortText);
    setText(view, null);
    setIcon(view, message);
    setClickable(view, true);
    return view;
  }

  public TaggedMessageViewFactory setClickable(View rtMessageView, boolean showMoreIndicator) {
    // With showMore off nothing changes, not even the indicator, which keeps its layout's default
    // visibility.
    if (!showMore) {
      return this;
    }
    if (showMoreIndicator) {
      // The clickable background is only ever added here, so passing false leaves any existing
      // background in place.
      ViewUtils.setClickableViewBackground(rtMessageView);
    }
    View moreIndicator = rtMessageView.findViewById(R.id.image_rt_message_more);
    if (moreIndicator != null) {
      moreIndicator.setVisibility(showMoreIndicator ? View.VISIBLE : View.GONE);
    }
    return this;
  }

  public TaggedMessageViewFactory setIcon(View rtMessage, Message message) {
    ImageView iconView = rtMessage.findViewById(R.id.image_rt_message_icon);
    // An icon name of "empty" hides the icon, just as a null message does.
    if (message == null || "empty".equals(message.getIconName())) {
      iconView.setVisibility(View.GONE);
    } else {
      iconView.setImageDrawable(ImageUtils.getMessageIconByType(context, message));
      iconView.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public TaggedMessageViewFactory setHead(View rtMessage, String head) {
    TextView textView = rtMessage.findViewById(R.id.text_rt_message_head);
    // Null hides the head; an empty string still shows it. The text is set through
    // WebContentUtils.setHtmlText.
    if (head != null) {
      WebContentUtils.setHtmlText(textView, head);
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
    return this;
  }

  /**
   * Same null-hides rule as setHead, applied to the lead line.
   */
  public TaggedMessageViewFactory setLead(View rtMessage, String lead) {
    TextView textView = rtMessage.findViewById(R.id.text_rt_message_lead);
    if (lead != null) {
      WebContentUtils.setHtmlText(textView, lead);
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
    return this;
  }

  /**
   * Same null-hides rule as setHead, applied to the body text.
   */
  public TaggedMessageViewFactory setText(View rtMessage, String text) {
    TextView textView = rtMessage.findViewById(R.id.text_rt_message_text);
    if (text != null) {
      WebContentUtils.setHtmlText(textView, text);
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
    return this;
  }

  public TaggedMessageViewFactory setTextColor(View rtMessage, int color) {
    // Color.TRANSPARENT, which is 0, means the message has no colour of its own, so
    // R.color.haf_message_text is used; a truly transparent message colour therefore cannot be
    // shown.
    if (color == Color.TRANSPARENT) {
      color = ContextHelper.Api23Helper.getColor(context, R.color.haf_message_text);
    }
    TextView head = rtMessage.findViewById(R.id.text_rt_message_head);
    TextView lead = rtMessage.findViewById(R.id.text_rt_message_lead);
    TextView text = rtMessage.findViewById(R.id.text_rt_message_text);
    // Each text view is null-checked, so a layout missing any of the three ids is tolerated.
    if (head != null) {
      head.setTextColor(color);
    }
    if (lead != null) {
      lead.setTextColor(color);
    }
    if (text != null) {
      text.setTextColor(color);
    }
    return this;
  }

  public View createAttributeView(Message message) {
    // Attribute views use their own layout and put the long attribute text into the text field
    // only.
    View view = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);
    String text = MessagingUtils.getMessageLongForAttributeTag(message);
    setContentDescription(view, message.getMessageStyleType(), text, false);
    setTextColor(view, message.getColor());
    setText(view, text);
    setIcon(view, message);
    return view;
  }

  public final void setContentDescription(View rtMessageView, TalnolorDataTypes.MessageStyleType style, String text, boolean clickable) {
    // A null text leaves the view's existing content description unchanged.
    if (text == null) {
      return;
    }
    String contentDescription = MessagingUtils.getMessageContentDescription(context, style, text, clickable);
    rtMessageView.setContentDescription(contentDescription);
  }
}
