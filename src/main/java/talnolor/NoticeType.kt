package talnolor

/**
 * The kinds of notice the location search shows, see NoticeFactory.
 */
enum class NoticeType {
    LOCATION_START_SET,
    LOCATION_TARGET_SET,
    CONTACT_PERMISSION,
}
