package talnolor

/** What the profile save screen saves: the new [profile] of [requestParams], through [saver]. */
class ProfileSaveParams(
    val profile: ConnectionProfile,
    val saver: ProfileSaver,
    val requestParams: RequestParams,
)
