package talnolor

/**
 * A push channel of the user's account on the timetable server's subscription interface: where
 * alerts are delivered ([channelType], a code of [PushChannelTypeMapper], 3 = ANDROID app push),
 * to which [address], in which [language], for which kinds of alert ([types]) and with which
 * options ([entries], keyed by a code of [ChannelOptionTypes]).
 */
open class Subscription(
    override var id: String,
    var channelType: Int,
) : EditableSubscription, ChannelSubscription {

    var name: String? = null

    var address: String? = null

    private var languageCode: String? = null

    /** Whether alerts are delivered to this channel; false while push is paused. */
    var isActive: Boolean = true

    /** The kinds of alert the channel receives. */
    private var types: MutableList<Type> = ArrayList()

    /** The options of the channel, each a [ChannelOptionTypes] code with its value. */
    var entries: MutableList<Option> = ArrayList()

    /** The kinds of alert in the request form: several types may share one. */
    val subscriptionTypes: List<SubscriptionType>
        get() = types.map { it.subscriptionType }.distinct()

    /** The kinds of alert the channel is limited to; empty when it takes every kind. */
    val flagTypes: List<Type>
        get() = types

    val options: List<Option>
        get() = entries

    /** The channel type, see [channelType]. */
    val type: Int
        get() = channelType

    /** The reference the app gave the channel (option REFID), or null. */
    val reference: String?
        get() = entries.firstOrNull { it.type == OPTION_REFID }?.value

    override val channelId: String
        get() = id

    override fun setEnabled(enabled: Boolean) {
        isActive = enabled
    }

    fun setTypes(types: List<Type>) {
        this.types = ArrayList(types)
    }

    fun getLanguage(): String? = languageCode

    fun setLanguage(language: String?) {
        languageCode = language
    }

    /** The address alerts are sent to; for the app channel the description of the device. */
    fun setDescription(description: String?) {
        address = description
    }

    /** The options the channel carries besides its address and types. */
    fun getData(): List<Option> = ArrayList(entries)

    fun setData(data: List<Option>) {
        entries = ArrayList(data)
    }

    /** An option of a channel: [type] is a [ChannelOptionTypes] code. */
    open class Option(@JvmField val type: Int, @JvmField val value: String)

    /** An option added by the app to a channel. */
    class Entry(type: Int, value: String) : Option(type, value)

    /** The kinds of alert as the subscription requests name them. */
    enum class SubscriptionType { CON, INTVL, JNY, RSS, STAT }

    /** The kinds of alert the app offers; several map onto one [SubscriptionType]. */
    enum class Type(val subscriptionType: SubscriptionType) {
        DETAILS_CONNECTION(SubscriptionType.CON),
        DETAILS_INTERVAL(SubscriptionType.INTVL),
        DETAILS_JOURNEY(SubscriptionType.JNY),
        STATISTICS_REGION(SubscriptionType.STAT),
        STATISTICS_LINE(SubscriptionType.STAT),
        FEED_RSS(SubscriptionType.RSS),
    }

    companion object {
        /** [ChannelOptionTypes] code of the reference option. */
        const val OPTION_REFID = 12
    }
}

/** A channel whose delivery can be switched on and off. */
interface EditableSubscription {
    val id: String

    fun setEnabled(enabled: Boolean)
}

/** A channel known to the server by [channelId]. */
interface ChannelSubscription {
    val channelId: String
}
