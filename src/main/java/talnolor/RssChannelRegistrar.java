/*
 * Registers an RSS channel for push or queries an existing push channel, then stores the resulting
 * push id and returns an error text or null.
 */
package talnolor;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.ErrorMessageFormatter;

public class RssChannelRegistrar {
  public static CharSequence registerChannel(RssChannel channel, Context context, boolean confirmed) {
    // An empty push id means the channel has no subscription yet, so one is created.
    boolean isCreate = channel.getPushId().length() == 0;
    ApplicationContextRef api = new ApplicationContextRef(context);
    // Both timeouts are 5000 for this request.
    api.connectTimeout = 5000;
    api.readTimeout = 5000;

    String pushId;
    String error = null;
    try {
      if (isCreate) {
        String registrationId = PushRegistrationHandler.getInstance().getRegistrationId(context);
        String rssUrl = UrlBuilder.resolveUrl(context, channel.getUrl());
        // The channel URL is resolved first and subscribed under the device's push registration
        // id.
        pushId = PushSubscriptions.addRssFeed(context, api, registrationId, rssUrl, confirmed);
      } else {
        String userIdRss = PushRegistrationHandler.getInstance().getUserId(context);
        // For an existing channel only a query runs; its result is not used and the stored push id
        // becomes the empty string.
        PushSubscriptions.queryChannelId(context, api, userIdRss, channel.getPushId());
        pushId = "";
      }
    } catch (ServerConnectionException | AboException ex) {
      // Connection and server errors return a formatted message at once, before anything is
      // stored.
      return ErrorMessageFormatter.formatErrorForOutput(context, ex);
    }

    try {
      // Any storage failure becomes a message naming the channel; on success null is returned.
      RssRepository.getInstance().updateChannelPush(channel.getId(), pushId);
    } catch (Exception e) {
      error = context.getString(R.string.haf_error_rss_store_error, channel.getName());
    }
    return error;
  }
}
