package talnolor

import android.os.Bundle

/**
 * Receives the avatar picked in [AvatarSelectFragment] and makes it the selection of the
 * helper's avatar view model.
 */
class AvatarPickCallback(
    private val helper: AvatarPhotoHelper,
    private val kind: Int
) : BundleResultListener {

    override fun onResult(requestKey: String, result: Bundle) {
        val name = result.getString(AvatarSelectFragment.RESULT_AVATAR_NAME) ?: return
        val avatar = helper.imageCache.avatars.firstOrNull { it.name == name } ?: return
        helper.avatarViewModel.setAvatar(avatar)
    }
}
