package talnolor

/**
 * Whether the RSS repository is fetching the channels right now.
 */
enum class RssUpdateStatus {
    RssUpdateIdle,
    RssUpdateFetching
}
