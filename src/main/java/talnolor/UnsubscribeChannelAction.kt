/*
 * Removes the channel id from every subscription the DAO finds for it, saving each one.
 */
package talnolor

class UnsubscribeChannelAction(val owner: AbosContainer, val channelId: String) : () -> Unit {

    override fun invoke(): Unit {
        owner.dao.findByChannelId(channelId).forEach { abo: Abo ->
            abo.getSubscribedChannelIds().remove(channelId)
            owner.dao.update(abo)
        }
        return Unit
    }

}
