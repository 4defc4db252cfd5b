/*
 * Builds one View per message of a container and caches them in views, which getView and
 * getAccessibilityText read back. Each constructor stores its fields and then calls update(), and
 * setData calls it again after replacing the data. prepareMessages cleans the message list in
 * place: it removes duplicates, strips child messages of tagged messages that already appear at
 * top level, and drops tagged messages left with no children. It also removes synchronous messages
 * unless their rule type is 5. createViews then turns each remaining message into a view through
 * TaggedMessageViewFactory, passing the optional connection.
 */
package talnolor

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

open class ViewListAdapter<T : MessageContainer?> : ProviderBase<T> {
    /**
     * Stays null until createViews runs; getView dereferences it with !! and assumes the views
     * exist.
     */
    var views: MutableList<View?>? = null
    var messageListener: ItemProvider?
    var isClickable: Boolean = true
    var connection: Connection? = null

    @JvmOverloads
    constructor(context: Context?, messageListener: ItemProvider?, message: T?, clickable: Boolean = true) : super(
        context,
        message,
        ItemProviderWrapper(messageListener)
    ) {
        this.messageListener = messageListener
        this.isClickable = clickable
        this.connection = null
        // Called after all fields are assigned, because createViews reads messageListener,
        // isClickable and connection.
        update()
    }

    constructor(context: Context?, connection: Connection?, messageListener: ItemProvider?, message: T?, clickable: Boolean) : super(
        context,
        message,
        ItemProviderWrapper(messageListener)
    ) {
        this.messageListener = messageListener
        this.isClickable = clickable
        this.connection = connection
        update()
    }

    constructor(context: Context?, messageListener: ItemProvider?, wrapper: ItemProviderWrapper?, message: T?, clickable: Boolean) : super(
        context,
        message,
        wrapper
    ) {
        this.messageListener = messageListener
        this.isClickable = clickable
        this.connection = null
        update()
    }

    override fun getView(i: Int, viewGroup: ViewGroup): View? {
        // Indexes views directly, so i must be below the number of views created, which is one per
        // message.
        return views!!.get(i)
    }

    override fun getFooterView(viewGroup: ViewGroup?): View? {
        return null
    }

    override fun getAccessibilityText(): CharSequence {
        // Joins the views' content descriptions, each followed by a newline; views without a
        // description are skipped.
        val ssb = SpannableStringBuilder()

        if (views != null) {
            for (mv in views!!) {
                if (mv!!.getContentDescription() != null) {
                    ssb.append(mv.getContentDescription())
                    ssb.append('\n')
                }
            }
        }

        return ssb
    }

    override fun setData(c: T) {
        synchronized(this) {
            // The connection changes only when the new data is itself a Connection; otherwise the
            // previous connection is kept.
            if (c is Connection) {
                this.connection = c
            }
            synchronized(this) {
                data = c
                update()
            }
        }
    }

    override fun createViews() {
        if (views != null) {
            views!!.clear()
        }
        // A fresh list is made on every rebuild. With no listener or no data it stays empty, so
        // there are no views to show.
        views = ArrayList<View?>()

        if (messageListener == null || data == null) {
            return
        }

        val factory = TaggedMessageViewFactory(context, isClickable)

        for (i in 0..<messageList!!.size) {
            val msg: Message = messageList!!.get(i)
            // getRule must return a rule for every message, otherwise the !! throws.
            val rules: FilterRule = messageListener!!.getRule(msg)!!
            val v: View = factory.createView(msg, rules, connection)
            // A view is clickable only if the adapter is clickable and the message either has rule
            // type 4 or is a TaggedMessage.
            v.setClickable(this.isClickable && ((rules.type == 4) || msg is TaggedMessage))
            views!!.add(v)
        }
    }

    /**
     * Edits the caller's list in place; child lists of tagged messages are also edited directly.
     */
    override fun prepareMessages(messages: MutableList<Message>) {
        val b: MessageTextBuilder = MessageTextBuilder(messageListener)

        // remove duplicates
        b.removeDuplicates(messages)

        val taggedMessages: MutableList<TaggedMessage> = ArrayList()
        for (msg in messages) {
            if (msg is TaggedMessage) {
                taggedMessages.add(msg)
            }
        }

        for (tagged in taggedMessages) {
            val subMsgs: MutableList<Message> = tagged.childMessages
            b.removeDuplicates(subMsgs)

            // remove if message is already globally present
            val it: MutableIterator<Message> = subMsgs.iterator()
            while (it.hasNext()) {
                val msg: Message = it.next()
                var found: Boolean = false
                // Compares against every top-level message, including the tagged parent itself.
                // For example, [A, T{A, B}] becomes [A, T{B}].
                for (m in messages) {
                    if (b.isDuplicate(msg, m, true)) {
                        found = true
                        break
                    }
                }
                if (found) {
                    it.remove()
                }
            }
        }

        // remove empty tagged messages
        val remove: MutableList<TaggedMessage> = ArrayList()
        for (msg in taggedMessages) {
            // A tagged message whose children were all removed above disappears; for example, [A,
            // T{A}] becomes [A].
            if (msg.childMessages.isEmpty()) {
                remove.add(msg)
            }
        }
        for (msg in remove) {
            messages.remove(msg)
        }

        // remove synchron message entries unless their rule type is 5
        val it: MutableIterator<Message> = messages.iterator()
        while (it.hasNext()) {
            val msg: Message = it.next()
            // Requires a non-null messageListener and a rule for every remaining message.
            if (msg.synchronous && messageListener!!.getRule(msg)!!.type != 5) {
                it.remove()
            }
        }
    }
}
