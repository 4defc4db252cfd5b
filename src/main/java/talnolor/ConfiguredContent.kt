package talnolor

import android.content.Context

/**
 * The header info of a station board as configured by [provider] (e.g. the
 * "StationBoardHeaderInfo" mapping): the messages of the board's entries, each once, in board order.
 */
class ConfiguredContent(context: Context?, provider: ItemProvider?, list: DepartureList) :
    ViewListAdapter<InfoHeaderItem>(context, provider, BoardMessages(list)) {

    private class BoardMessages(list: DepartureList) : InfoHeaderItem {
        private val messages: List<Message> = list
            .flatMap { entry -> (0 until entry.messageCount).mapNotNull { entry.getMessage(it) } }
            .distinct()

        override fun getMessageCount(): Int = messages.size

        override fun getMessage(pos: Int): Message? = messages.getOrNull(pos)
    }
}
