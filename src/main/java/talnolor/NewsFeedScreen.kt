package talnolor

/**
 * The name under which notifications and the RSS update open the items of one channel.
 */
typealias NewsFeedScreen = NewsFeedFragment
