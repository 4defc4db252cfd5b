package talnolor

/**
 * The kinds of push subscriptions, one for each table of the push database.
 */
enum class PushAboType {
    CONNECTION, INTERVAL, JOURNEY, REGION
}
