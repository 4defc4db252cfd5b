package talnolor

/**
 * The analytics tracker that AppServices2 hands out. Its [source] answers the queries made to it
 * (BoundCallback binds a tracker to one query as a ConfigSource).
 */
class Tracker(@JvmField val source: Source) {

    fun interface Source {
        fun fetch(query: Query): Any
    }
}
