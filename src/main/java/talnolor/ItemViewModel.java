/*
 * Turns an AboWithEvents subscription into the values a subscription list row shows: names, icon,
 * description, badge, option text and button flags. Each value is read on demand from the wrapped
 * abo and its unread and message counts. Several values depend on the abo's subtype
 * (IntervalPushAbo, ConnectionPushAbo or PushAbo) and on MainConfig flags. The two equality
 * methods let a list diff match the same subscription by abo id and spot changes in its displayed
 * text, badge and extra info.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

import java.util.Objects;

public class ItemViewModel extends SubscriptionListItem<AboWithEvents> {
    public final Context context;

    public ItemViewModel(Context context, AboWithEvents item) {
        super(item);
        this.context = context;
    }

    @Override
    public String getStartName() {
        return item.getAbo().getStartLocationName();
    }

    @Override
    public CharSequence getMonitorFlagsText() {
        return PushAboViewBinder.getMonitorFlagsText(context, item.getAbo());
    }

    @Override
    public int getMonitorFlagsVisibility() {
        // Visible only for interval subscriptions with non-empty flags text; any other
        // subscription type gets GONE.
        return (item.getAbo() instanceof IntervalPushAbo && !PushAboViewBinder.getMonitorFlagsText(context, item.getAbo()).isEmpty()) ? View.VISIBLE : View.GONE;
    }

    @Override
    public Drawable getIcon() {
        if (item.getAbo() instanceof IntervalPushAbo) {
            Object lock = AppResources.lock;
            return AppResources.getDrawable(context, R.drawable.haf_ic_push_interval);
        }
        Object lock = AppResources.lock;
        return AppResources.getDrawable(context, R.drawable.haf_ic_connection);
    }

    @Override
    public String getDescription() {
        return NotificationTextUtils.buildAlertText(context, false, item.getUnreadCount(), item.getMessageCount(), item.getAbo().getStartLocationName(), item.getAbo().getDestinationLocationName(), getAdditionalInfo());
    }

    @Override
    public int getBadgeResId() {
        // Unread messages take precedence: 2 unread gives the unread badge whatever the config
        // says; 0 unread with 3 messages gives the read badge unless
        // PUSH_SHOW_BADGE_FOR_READ_MESSAGE is false; otherwise 0 means no badge.
        if (item.getUnreadCount() > 0) {
            return R.drawable.haf_ic_push_badge_unread;
        }

        if (item.getMessageCount() > 0 && MainConfig.instance.config.getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
            return R.drawable.haf_ic_push_badge_read;
        }

        return 0;
    }

    @Override
    public CharSequence getOptionsText() {
        MonitorSubscription pushAbo = item.getAbo();
        // Abos that are not a PushAbo pass null params to the description provider.
        RequestParams params = pushAbo instanceof PushAbo ? ((PushAbo) pushAbo).getReqParams() : null;
        return OptionDescriptionView.getOptionDescriptionText(new ConnectionOptionDescriptionProvider(context, params), context.getResources());
    }

    @Override
    public int getOptionsVisibility() {
        // Only interval subscriptions let OptionDescriptionView pick visibility from their request
        // params; all others are hidden.
        return item.getAbo() instanceof IntervalPushAbo ? OptionDescriptionView.getVisibility(new ConnectionOptionDescriptionProvider(context, ((IntervalPushAbo) item.getAbo()).getReqParams())) : View.GONE;
    }

    @Override
    public String getTargetName() {
        return item.getAbo().getDestinationLocationName();
    }

    @Override
    public String getAdditionalInfo() {
        return PushUtils.getAddInfo(context, item.getAbo());
    }

    @Override
    public int getStatusVisibility() {
        return 0;
    }

    @Override
    public boolean showAlternativesButton() {
        // Alternatives appear only for connection subscriptions, and the config flag defaults to
        // showing them.
        return item.getAbo() instanceof ConnectionPushAbo && MainConfig.instance.config.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true);
    }

    @Override
    public boolean showDeleteButton() {
        // The delete button stays hidden unless the config explicitly enables it.
        return MainConfig.instance.config.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public boolean hasRequestParams() {
        return item.getAbo() instanceof PushAbo;
    }

    @Override
    public boolean canEdit() {
        // Non-connection subscriptions are always editable; connection subscriptions are editable
        // only while MainConfig does not restrict connection push.
        return !(item.getAbo() instanceof ConnectionPushAbo) || !MainConfig.instance.restrictsConnectionPush();
    }

    @Override
    public boolean hasMessages() {
        return item.getMessageCount() > 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean areContentsTheSame(ViewHolderAdapter.ConnectionItemState b1) {
        if (!(b1 instanceof ItemViewModel)) {
            return false;
        }

        ItemViewModel other = (ItemViewModel) b1;
        // Recomputes each displayed value on both sides through the getters, so the comparison
        // reflects the abos' current state; any object that is not an ItemViewModel counts as
        // different.
        return Objects.equals(getMonitorFlagsText(), other.getMonitorFlagsText())
                && Objects.equals(getBadgeResId(), other.getBadgeResId())
                && Objects.equals(getAdditionalInfo(), other.getAdditionalInfo())
                && super.areContentsTheSame(other);
    }

    @Override
    public boolean areItemsTheSame(ViewHolderAdapter.ConnectionItemState b1) {
        if (!(b1 instanceof ItemViewModel)) {
            return false;
        }

        ItemViewModel other = (ItemViewModel) b1;
        // Identity rests on the abo id alone, so two models that wrap the same subscription with
        // different counts are the same item with different contents.
        return item.getAbo().getId().equals(other.item.getAbo().getId());
    }
}
