package de.talnolor.utils

import android.app.Activity
import android.content.Context
import de.talnolor.data.TalnolorDataTypes.MessageStyleType
import talnolor.AppComponent
import talnolor.Message
import talnolor.FilterRunnable
import talnolor.TalnolorViewHost
import talnolor.TariffNavigation
import java.lang.ref.WeakReference

object MessagingUtils {

    /**
     * Tariff searches started from a message's tariff link: the host activity sets, with [init],
     * the callback that shows their results in its navigation.
     */
    object TariffHandler {

        private var contextRef: WeakReference<Context>? = null

        @JvmStatic
        var callback: FilterRunnable.FilterCallback? = null
            private set

        /**
         * The context, while it lives; null before [init].
         */
        @JvmStatic
        val context: Context?
            get() = contextRef?.get()

        @JvmStatic
        fun init(context: Context, callback: FilterRunnable.FilterCallback) {
            contextRef = WeakReference(context)
            this.callback = callback
        }

        /**
         * The tariff link of [message] (its external content) for [connection]; null when the
         * message has none or no context was set with [init].
         */
        @JvmStatic
        fun getTariffLink(message: talnolor.Message, connection: talnolor.Connection?): talnolor.ExternalLink? {
            val content = message.externalContent ?: return null
            val ctx = context ?: return null
            return talnolor.TariffLauncher.buildTariff(ctx, content, null).also { it.connection = connection }
        }
    }

    // The texts a message list shows of a message, by the format of its tag: heads come from the
    // head, short texts from the lead, long texts from the text; a missing part falls back to the
    // next shorter one.

    @JvmStatic
    fun getMessageHeadForIconTag(message: Message): String? = message.head

    @JvmStatic
    fun getMessageHeadForTitleTag(message: Message): String? = message.head

    @JvmStatic
    fun getMessageHeadForLongTag(message: Message): String? = message.head

    @JvmStatic
    fun getMessageLongForLongTag(message: Message): String? = message.text ?: message.lead

    @JvmStatic
    fun getMessageLongForAttributeTag(message: Message): String? = message.text ?: message.lead ?: message.head

    @JvmStatic
    fun getMessageHeadForShortTag(message: Message): String? = message.head

    @JvmStatic
    fun getMessageShortForShortTag(message: Message): String? = message.lead ?: message.text

    /**
     * The longest text of the message.
     */
    @JvmStatic
    fun getMessageLongText(message: Message): String? = message.text ?: message.lead ?: message.head

    /**
     * Head and short text, as a teaser for the full message.
     */
    @JvmStatic
    fun getMessageTeaserText(message: Message): String =
        listOf(message.head, message.lead).filterNot { it.isNullOrEmpty() }.joinToString("\n")

    /**
     * Head, short and long text of the message.
     */
    @JvmStatic
    fun getMessageFullText(message: Message): String =
        listOf(message.head, message.lead, message.text).filterNot { it.isNullOrEmpty() }.distinct().joinToString("\n")

    /**
     * What accessibility services read for a message view: the message text.
     */
    @JvmStatic
    fun getMessageContentDescription(context: Context?, style: MessageStyleType?, text: CharSequence?, clickable: Boolean): String? =
        text?.toString()
}

/**
 * The callback that shows the results of tariff searches (see [MessagingUtils.TariffHandler]) in
 * [navigation].
 */
fun AppComponent.createTariffHandler(activity: Activity, navigation: TalnolorViewHost): FilterRunnable.FilterCallback =
    TariffNavigation(activity, navigation, false, null)
