package talnolor

/**
 * Decides what push subscriptions the app can set up. A connection can be subscribed when at
 * least one of its journey sections can (the same test the connection details use to list the
 * subscribable sections).
 */
class PushManager private constructor() {

    fun canSubscribe(connection: Connection): Boolean =
        (0 until connection.sectionCount).any {
            val section = connection.getSection(it)
            section is JourneySection && section.isSubscribable()
        }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = instance
    }
}
