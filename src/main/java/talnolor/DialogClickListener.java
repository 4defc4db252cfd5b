/*
 * Handles a dialog click in one of two ways chosen by kind. Kind 0 treats the payload as an
 * ArrayAdapter of PairValue items, makes the clicked item's second value the start index and
 * dismisses the dialog. Any other kind treats the payload as an RssChannel, tracks a news event
 * and runs a NewsLoadTask on a background thread.
 */
package talnolor;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.TrackingUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DialogClickListener(TalnolorScreen owner, Object payload, int kind) {
        this.owner = owner;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0 -> {
                AboBoardingFragment self = (AboBoardingFragment) owner;
                ArrayAdapter adapter = (ArrayAdapter) payload;
                self.viewModel.getStartIndex().postValue((Integer) ((PairValue) adapter.getItem(which)).getSecond());
                // The end index must already hold a value, since it is unboxed here. It is moved
                // to which + 1 when it is not past the clicked position; for example, which 3 and
                // end 2 give 4.
                if (self.viewModel.getEndIndex().getValue() <= which) {
                    self.viewModel.getEndIndex().postValue(which + 1);
                }
                dialogInterface.dismiss();
            }
            default -> {
                PushSubscriptionsFragment self = (PushSubscriptionsFragment) owner;
                RssChannel channel = (RssChannel) payload;
                // A channel with an empty push id does nothing.
                if (channel.getPushId().length() > 0) {
                    Context context = self.getContext();
                    ApplicationContextRef ref = new ApplicationContextRef(context);
                    TrackingUtils.trackNewsEvent(4);
                    ConcurrencyUtils.runOnBackgroundThread(new NewsLoadTask(self, ref, channel, 6));
                }
            }
        }

    }
}
