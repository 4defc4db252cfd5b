/*
 * Registers the push user with the server. Without a user id it creates a user and a first channel
 * subscription. Otherwise it updates that user and reconciles its channel subscription. Both paths
 * check the same three preconditions, send one service request built by the configured factory and
 * read the user id from the reply. They then persist subscriptions through SubscriptionRepository.
 */
package talnolor

import android.content.Context

import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserUpdate
import de.talnolor.notification.registration.PushRegistrationHandler

import java.util.LinkedList

open class UserRegistrationHandler : PushRegistrationHandler() {

    /**
     * Passes token as registerUser's user id argument and name as its description. Any exception,
     * including the precondition PushExceptions, becomes false.
     */
    override fun register(context: Context, token: String?, name: String?, background: Boolean): Boolean {
        return try {
            registerUser(context, token, name, background)
        } catch (e: Exception) {
            false
        }
    }

    override fun getDeviceToken(context: Context): String? {
        return PushPreferences.getDeviceToken(context)
    }

    @Throws(Exception::class)
    fun registerUser(context: Context, name: String?, description: String?, background: Boolean): Boolean {
        // A null or empty id takes the create path, and anything else takes the update path.
        return if (name.isNullOrEmpty()) {
            // The checks run in the same order on both paths and throw codes -4, -7 and -3.
            if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
                throw PushException(-4, context.resources.getString(R.string.haf_error_push_not_set_up))
            }
            if (PushSubscriptions.needsUserAgreement(context)) {
                throw PushException(-7, "createUser called without user agreement.")
            }
            // Background calls skip the registration-allowed check.
            if (!PushSubscriptions.isRegistrationAllowed(context) && !background) {
                throw PushException(-3, context.getString(R.string.haf_error_push_reg_postponed))
            }
            val factory = ConfigUtils.getRequestFactory(context)
            val serviceRequests: MutableList<HCIServiceRequestFrame> = LinkedList()
            val serviceRequest = HCIServiceRequestFrame()
            serviceRequest.cfg = factory.createConfig()
            serviceRequest.meth = HCIServiceMethod.SUBSCR_USER_CREATE
            serviceRequest.req = HCIServiceRequest_SubscrUserCreate()
            // The request list holds exactly one service request, with id "0".
            serviceRequest.id = "0"
            serviceRequests.add(serviceRequest)
            val hciRequest = factory.createRequest()
            hciRequest.svcReqL = serviceRequests
            val communicator = HciCommunicator(context)
            val userId = factory.helper.readUserId(communicator.execute(ApplicationContextRef(context), hciRequest))
            // The new id is stored before the channel is created.
            PushPreferences.storeUserId(context, userId)
            val subscription: Subscription = PushSubscriptions.createChannel(context, userId, description, background)
            val list: MutableList<Subscription> = ArrayList()
            list.add(subscription)
            SubscriptionRepository.putSubscription(userId, subscription)
            // The saved list holds only the new subscription.
            SubscriptionRepository.saveSubscriptions(context, list)
            true
        } else {
            if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
                throw PushException(-4, context.resources.getString(R.string.haf_error_push_not_set_up))
            }
            if (PushSubscriptions.needsUserAgreement(context)) {
                throw PushException(-7, "updateUser called without user agreement.")
            }
            if (!PushSubscriptions.isRegistrationAllowed(context) && !background) {
                throw PushException(-3, context.getString(R.string.haf_error_push_reg_postponed))
            }
            val factory = ConfigUtils.getRequestFactory(context)
            val serviceRequests: MutableList<HCIServiceRequestFrame> = LinkedList()
            val serviceRequest = HCIServiceRequestFrame()
            serviceRequest.cfg = factory.createConfig()
            serviceRequest.meth = HCIServiceMethod.SUBSCR_USER_UPDATE
            val request = HCIServiceRequest_SubscrUserUpdate()
            request.userId = name
            serviceRequest.req = request
            serviceRequest.id = "0"
            serviceRequests.add(serviceRequest)
            val hciRequest = factory.createRequest()
            hciRequest.svcReqL = serviceRequests
            val communicator = HciCommunicator(context)
            val userId = factory.helper.readUserId(communicator.execute(ApplicationContextRef(context), hciRequest))
            // A reply id that differs from the given one returns false before any subscription is
            // read or saved.
            if (userId != name) {
                return false
            }
            // Copied into a mutable list so the matched channel can be swapped for its updated
            // form.
            val channels = PushSubscriptions.getChannels(context).toMutableList()
            val subscription = SubscriptionRepository.getSubscription(userId)
            // First tries the channel whose id equals the stored subscription's id.
            var channelSubscription = subscription?.id?.let { channelId ->
                channels.firstOrNull { it.id == channelId }
            }

            // Fall back to the subscription of type 3 if there is exactly one
            if (channelSubscription == null) {
                // singleOrNull gives null when zero or several type-3 channels exist, so two such
                // channels fall through to the reference check.
                channelSubscription = channels.singleOrNull { it.type == 3 }
            }

            // Fall back to a subscription of type 3 with the same reference
            if (channelSubscription == null && subscription?.reference != null) {
                channelSubscription = channels.firstOrNull {
                    it.type == 3 && subscription.reference == it.reference
                }
            }
            // Either branch leaves the resulting subscription in channels exactly once, replacing
            // the matched one.
            val newChannelSubscription = if (channelSubscription == null) {
                PushSubscriptions.createChannel(context, userId, description, background).also {
                    channels.add(it)
                }
            } else {
                channels.remove(channelSubscription)
                channelSubscription.setDescription(description)
                if (subscription != null) {
                    // Carries the stored subscription's data over to the reused channel.
                    channelSubscription.setData(subscription.getData())
                }
                PushSubscriptions.updateChannel(context, userId, channelSubscription, background).also {
                    channels.add(it)
                }
            }
            // The cast requires createChannel and updateChannel to return a ChannelSubscription.
            // Otherwise it throws, and register returns false.
            val channelId = (newChannelSubscription as ChannelSubscription).channelId
            // Deletes every stored abo linked to this channel id.
            PushAboStore.getInstance().dao.let { dao ->
                dao.getAbosByChannel(channelId).forEach { dao.deleteAbo(it.id) }
            }
            SubscriptionRepository.putSubscription(userId, newChannelSubscription)
            // Saves the full reconciled channel list, not just the changed subscription.
            SubscriptionRepository.saveSubscriptions(context, channels)
            true
        }
    }
}
