/*
 * Runs when the confirmation dialog's button is pressed. It closes the dialog and asks
 * PushSubscriptions to delete the channel for the registered user. On success it removes the
 * matching stored subscription, unsubscribes the channel through AbosContainer, and drops the
 * channel from the adapter's list. Any exception on the way ends in the failure toast.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils
import de.talnolor.utils.concurrency.runLocking

/**
 * Deletes the push channel confirmed in the dialog and reports the result with a toast.
 */
open class PushChannelDeleteListener(
    private val adapterHolder: PushChannelViewHolder,
    private val channel: PushChannel
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // The dialog is dismissed first, so it closes even when deletion throws.
        di.dismiss()
        val adapter = adapterHolder.adapter
        // Delete channel
        try {
            val deleted: Boolean = PushSubscriptions.deleteChannel(adapter.context,
                PushRegistrationHandler.getInstance().getUserId(adapter.context), channel.id)

            // Delete subscription for selected push channel
            if (deleted) {
                val hafSub: ArrayList<Subscription>? = SubscriptionRepository.getSubscriptions(adapter.context)
                // Only the first subscription with the channel's id is removed; a null list throws
                // here and ends in the catch below.
                for (subscription in hafSub!!) {
                    if (subscription.id == channel.id) {
                        SubscriptionRepository.removeSubscription(adapter.context, subscription)
                        break
                    }
                }
                val abosContainer: AbosContainer? = AbosContainer.getInstance()
                val pushChannel = channel.id
                // The unsubscribe action is passed to runLocking together with the container's
                // lock.
                abosContainer.let { runLocking(it!!.lock, UnsubscribeChannelAction(it!!, pushChannel)) }
                // Remove the channel from the list
                adapter.channels.remove(channel)
                // The whole list is refreshed after the entry is removed.
                adapter.notifyDataSetChanged()
            }
            // When deleted is false, the error toast appears and the stored subscriptions and the
            // list stay as they were.
            UiUtils.showToast(adapter.context,
                if (deleted) R.string.haf_push_channel_delete_successful else R.string.haf_error_push_channel_delete)
        } catch (e: Exception) {
            UiUtils.showToast(adapter.context, R.string.haf_error_push_channel_delete)
        }
    }
}
