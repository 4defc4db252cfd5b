/*
 * When run, builds a prompt from the host's context with the channel-delete confirmation text,
 * wires the haf_yes choice to a DeleteChannelClickListener for the same host and channel, and
 * leaves the haf_no choice without a listener.
 */
package talnolor;

import de.talnolor.spf.R;

/**
 * Ask the user to confirm deleting the channel.
 */
public class ChannelDeleteConfirmRunnable implements Runnable {
    public final PushChannel channel;
    public final PushChannelListController host;

    public ChannelDeleteConfirmRunnable(final PushChannelListController host, PushChannel channel) {
        this.host = host;
        this.channel = channel;
    }

    @Override
    public void run() {
        PushChannelListController host = this.host;
        PushChannel channel = this.channel;
        androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(host.context);
        String message = host.context.getString(R.string.haf_push_confirm_channel_delete);
        builder.a.f = message;
        // run itself deletes nothing; deleting the channel is left to this listener.
        builder.h(R.string.haf_yes, new DeleteChannelClickListener(host, channel));
        builder.e(R.string.haf_no, null);
        builder.n();
    }
}
