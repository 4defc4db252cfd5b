package talnolor

import android.content.Context
import android.view.ViewGroup
import android.view.View

/**
 * Base of the message list adapters: filters the messages of [data] and lets the subclass build
 * one view per message.
 */
abstract class ProviderBase<T : MessageContainer?>(
    @JvmField val context: Context?,
    data: T?,
    private val filter: ItemProviderWrapper?
) : IllustratedMessageIconAdapter<T>() {

    @JvmField
    var data: T? = data

    var messageList: MutableList<Message>? = null

    override fun getCount(): Int = messageList?.size ?: 0

    open fun getFooterView(viewGroup: ViewGroup?): View? = null

    override fun getAccessibilityText(): CharSequence = ""

    open fun setData(c: T) {
        data = c
        update()
    }

    /**
     * Filters the messages of the data again, rebuilds the views and tells the list.
     */
    fun update() {
        val messages = filter?.filter(data) ?: ArrayList()
        prepareMessages(messages)
        messageList = messages
        createViews()
        notifyDataSetChanged()
    }

    abstract fun createViews()

    open fun prepareMessages(messages: MutableList<Message>) {
    }
}
