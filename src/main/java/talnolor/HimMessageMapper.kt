package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIHimMessage

/**
 * This copies HIM message fields onto a message builder.
 */
object HimMessageMapper {
    @JvmStatic
    fun applyHimMessage(builder: Message.MessageBuilder, message: HCIHimMessage, common: HCICommon): Message.MessageBuilder {
        builder.setId(message.hid)
        builder.setHead(message.head)
        builder.setLead(message.lead)
        builder.setText(message.text)
        builder.setPriority(message.prio.toInt())
        val icon = TalnolorUtils.getOrNull(common.icoL, message.icoX)
        // falls back to the generic "him" icon when no icon resource is given
        builder.setIconName(icon?.res ?: "him")
        return builder
    }
}
