/*
 * Storage contract for RSS channels, their items and their read state. Reads return plain values,
 * LiveData, or Flow2 streams for observers. Writes cover channel titles, update times, icons,
 * images, read marks, events and deletion. Channels and images are addressed by URL strings, and
 * items are removed in bulk by guid.
 */
package talnolor;

import androidx.lifecycle.LiveData;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.List;

public interface RssRepository {
    Flow2<List<RssChannelWithEvents>> getChannelsWithEvents();
    Flow2<ChannelItem> getChannelFlow(String channelUrl);
    LiveData<List<ChannelItem>> getChannelItemsLiveData();
    LiveData<RssItem> getLatestItem();
    Flow2<List<RssChannelWithUnreadCount>> getUnreadChannels();
    TalnolorDateTime getLastUpdate(String channelUrl);
    long getUnreadCount(RssChannel channel);
    List<RssChannel> getAllChannels();
    ChannelItem getChannelItem(String channelUrl);
    boolean hasItems();
    boolean isSubscribed(String url);
    boolean isLoading();
    List<RssChannel> getChannels();
    String getChannelName(String channelUrl);
    void saveIcon(String repoUrl, byte[] data);
    void saveImage(String imageUrl, byte[] data);
    void deleteChannel(String url);
    void deleteChannels(List<String> urls);
    void removeItems(List<String> guids);
    /**
     * Varargs let one call mark several items at once.
     */
    void markAsRead(RssItem... items);
    void markAsUnread(RssItem... items);
    void markRead(String channelUrl);
    void setUpdateTime(String url, long timestamp);
    void insertEvents(RssEvent... events);
    void setChannelTitle(String url, String title);
    void clear();
    void setTimestamp(String url, long timestamp);
}
