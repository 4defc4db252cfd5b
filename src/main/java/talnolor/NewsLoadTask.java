package talnolor;

import de.talnolor.data.rss.RssChannel;

/**
 * Background task of the push center's news channel dialog: ends the channel's push subscription
 * on the server (its stored push id is cleared) and then reloads the list on the main thread.
 * {@code kind} is the caller's task code.
 */
public final class NewsLoadTask implements Runnable {
    public final PushSubscriptionsFragment fragment;
    public final ApplicationContextRef contextRef;
    public final RssChannel channel;
    public final int kind;

    public NewsLoadTask(PushSubscriptionsFragment fragment, ApplicationContextRef contextRef, RssChannel channel, int kind) {
        this.fragment = fragment;
        this.contextRef = contextRef;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void run() {
        RssChannelRegistrar.registerChannel(channel, contextRef.getAppContext(), false);
        fragment.getHandler().post(() -> fragment.getViewModel().refresh(true));
    }
}
