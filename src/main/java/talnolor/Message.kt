/*
 * Holds the texts, links, tags and display attributes of one message. A Message is filled through
 * MessageBuilder, which changes a single instance and rejects every setter call once build() has
 * run; outside code can then only read the properties whose setters are private. copy() rebuilds a
 * message field by field through a fresh builder and sets the public synchronous flag on the
 * result afterwards. Equality compares id, icon name, head, lead and text. hashCode draws only on
 * fields that equals compares, so equal messages hash alike.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.MessageStyleType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.HashSet

/**
 * A generic message with texts, links, tags and display attributes.
 */
@Serializable
@SerialName("de.talnolor.data.Message")
open class Message {

    var referenceName: String? = null
        private set
    var head: String? = null
        private set
    var lead: String? = null
        private set
    var text: String? = null
        private set
    var iconName: String? = null
    /**
     * Synchronous messages are dropped from message lists unless their rule shows attributes.
     */
    var synchronous = false
    /**
     * Compared first in equals and hashed first in hashCode, so two messages with the same
     * non-null id can still differ through their other compared texts.
     */
    var id: String? = null
        private set
    /**
     * Stays -1 unless the builder sets a priority.
     */
    var priority = -1
        private set
    /**
     * ARGB; stays 0 unless set, and setColor keeps 0 as 0 instead of making it opaque.
     */
    var color = 0x00000000
        private set
    /**
     * Paired with urlTexts by index; setUrls only stores them together and at the same size, or
     * both empty.
     */
    private var urls: List<String>? = null
    private var urlTexts: List<String>? = null
    var isGlobal = false
        private set
    var isVolatile = false
        private set
    /**
     * Both stop indexes stay -1 until setStopIndexes sets them.
     */
    var startStopIndex = -1
        private set
    var endStopIndex = -1
        private set
    /**
     * Only addTag guards against changes after build(); the set itself stays mutable through this
     * property.
     */
    val tags: MutableSet<String> = HashSet()
    var sort = 0
        private set
    var messageStyleType: MessageStyleType? = null
        private set
    var externalContent: ExternalContentObject? = null
        private set
    var isExternalContentOnly = false
        private set

    /**
     * Returns null both when no urls were set and when i is outside the list, since getOrNull
     * gives null for any index out of range.
     */
    fun getUrl(i: Int): String? {
        return if (urls == null) null else urls!!.getOrNull(i)
    }

    /**
     * 0 when setUrls was never called.
     */
    fun getUrlCount(): Int {
        return if (urls == null) 0 else urls!!.size
    }

    fun getUrlText(i: Int): String? {
        return if (urlTexts == null) null else urlTexts!!.getOrNull(i)
    }

    /**
     * Each of id, iconName, head, lead and text must match, with null equal only to null. The
     * checks stop counting once result is false, so the first mismatch decides.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is Message) return false

        var result = true
        if (id != null) result = id == obj.id
        if (result && id == null) result = obj.id == null
        if (result && iconName != null) result = iconName == obj.iconName
        if (result && iconName == null) result = obj.iconName == null
        if (result && head != null) result = head == obj.head
        if (result && head == null) result = obj.head == null
        if (result && lead != null) result = lead == obj.lead
        if (result && lead == null) result = obj.lead == null
        if (result && text == null) result = obj.text == null
        if (result && text != null) result = text == obj.text
        return result
    }

    /**
     * Hashes the first non-null of id, head and lead, in that order. When all three are null it
     * falls back to the hash of text, or 0 when text is null too.
     */
    override fun hashCode(): Int {
        return if (id != null) {
            id.hashCode()
        } else if (head != null) {
            head.hashCode()
        } else if (lead != null) {
            lead.hashCode()
        } else {
            text.hashCode()
        }
    }

    /**
     * Fills one Message instance. Every setter throws IllegalStateException after build(), so a
     * built message cannot change through its builder.
     */
    class MessageBuilder {
        private val message: Message = Message()
        /**
         * Set by build() and never reset, so the builder is single-use for changes, although
         * build() can still be called again and returns the same instance.
         */
        private var built = false

        fun addTag(tag: String): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.tags.add(tag)
            return this
        }

        fun build(): Message {
            built = true
            return message
        }

        /**
         * Example: 0x336699 has no alpha bits and becomes 0xFF336699. 0x80336699 keeps its alpha,
         * and 0 stays 0, so fully transparent stays possible.
         */
        fun setColor(color: Int): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            var colorToSet = color
            // a color given without alpha bits is made fully opaque
            if (colorToSet != 0 && (colorToSet and 0xffffff.inv()) == 0) {
                colorToSet = colorToSet or 0xff000000.toInt()
            }
            message.color = colorToSet
            return this
        }

        fun setExternalContent(externalContent: ExternalContentObject?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.externalContent = externalContent
            return this
        }

        fun setGlobal(isGlobal: Boolean): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.isGlobal = isGlobal
            return this
        }

        fun setHead(head: String?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.head = head
            return this
        }

        fun setIconName(iconName: String?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.iconName = iconName
            return this
        }

        fun setId(id: String?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.id = id
            return this
        }

        fun setExternalContentOnly(): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.isExternalContentOnly = true
            return this
        }

        fun setLead(lead: String?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.lead = lead
            return this
        }

        fun setPriority(priority: Int): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.priority = priority
            return this
        }

        fun setReferenceName(referenceName: String?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.referenceName = referenceName
            return this
        }

        /**
         * index1 goes to startStopIndex and index2 to endStopIndex, with no check of their order
         * or range.
         */
        fun setStopIndexes(index1: Int, index2: Int): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.startStopIndex = index1
            message.endStopIndex = index2
            return this
        }

        fun setSort(sort: Int): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.sort = sort
            return this
        }

        fun setMessageStyleType(messageStyleType: MessageStyleType?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.messageStyleType = messageStyleType
            return this
        }

        fun setText(text: String?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.text = text
            return this
        }

        /**
         * Throws IllegalArgumentException when only one list is given or the sizes differ. When
         * both are null, each field becomes an empty list, so getUrlCount then gives 0.
         */
        fun setUrls(urls: List<String>?, urlTexts: List<String>?): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            if (urls != null && urlTexts == null || urls == null && urlTexts != null
                || urls != null && urlTexts != null && urls.size != urlTexts.size
            ) {
                throw IllegalArgumentException("url arrays do not fit in size")
            }

            // Both lists are copied, so later changes to the caller's lists do not reach the
            // message.
            message.urls = if (urls != null) ArrayList(urls) else ArrayList()
            message.urlTexts = if (urlTexts != null) ArrayList(urlTexts) else ArrayList()

            return this
        }

        fun setVolatile(isVolatile: Boolean): MessageBuilder {
            if (built) {
                throw IllegalStateException("instance already built")
            }
            message.isVolatile = isVolatile
            return this
        }
    }

    companion object {
        /**
         * Gives a new message that equals the source and has the same hash. urls and urlTexts go
         * in as new copies, while externalContent and messageStyleType are passed on as the same
         * references.
         */
        fun copy(message: Message): Message {
            val builder = MessageBuilder()
            builder.setId(message.id)
            builder.setHead(message.head)
            builder.setLead(message.lead)
            builder.setText(message.text)
            builder.setIconName(message.iconName)
            builder.setReferenceName(message.referenceName)
            builder.setPriority(message.priority)
            builder.setColor(message.color)
            builder.setGlobal(message.isGlobal)
            builder.setStopIndexes(message.startStopIndex, message.endStopIndex)
            // If the source never had setUrls called, both lists are null and the copy gets two
            // empty lists.
            builder.setUrls(message.urls, message.urlTexts)
            builder.setSort(message.sort)
            builder.setMessageStyleType(message.messageStyleType)
            builder.setVolatile(message.isVolatile)
            builder.setExternalContent(message.externalContent)
            // setExternalContentOnly takes no argument and can only turn the flag on, so it is
            // called only when the source has it.
            if (message.isExternalContentOnly) {
                builder.setExternalContentOnly()
            }

            for (tag in message.tags) {
                builder.addTag(tag)
            }

            // synchronous has a public setter and no builder method, so it is copied after
            // build().
            return builder.build().also { it.synchronous = message.synchronous }
        }
    }
}
