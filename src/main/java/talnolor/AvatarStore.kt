package talnolor

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.utils.GraphicUtils

class AvatarStore private constructor(context: Context) {
    val avatarMap: KeyValueStore = PreferencesStorage.openPlainStorage("AvatarStore")
    val avatarStorage: AvatarStorage = PreferencesStorage.createDefaultStorage()
    val avatars: List<Avatar>

    val defaultAvatar: Drawable
    val selectedAvatarState: StateLiveData<Avatar>

    val selectedAvatar: LiveData<Avatar>

    init {
        val names = context.resources.getStringArray(R.array.kidsapp_avatars)
        // An empty avatar array makes first() throw NoSuchElementException, and an unresolvable
        // first name fails construction. The first configured avatar is also the fallback image
        // for every other name that fails to resolve.
        defaultAvatar = GraphicUtils.getDrawableByName(context, names.first())
            ?: throw IllegalStateException("At least one avatar needs to be configured correctly")

        val lastAvatarName = avatarMap.getString(KEY_AVATAR_NAME)
        val avatarId = avatarMap.getString(KEY_AVATAR_IMAGE_ID)
        // toInt() throws NumberFormatException if the stored id is not numeric.
        val bitmapAvatar = avatarId?.let { avatarStorage.getBitmap(it.toInt()) }
        // The saved avatar is restored whenever its stored bitmap is present, with or without a name;
        // otherwise the selection starts as the default image with a null name.
        val lastAvatar = if (bitmapAvatar == null) {
            null
        } else {
            Avatar(lastAvatarName, BitmapDrawable(context.resources, bitmapAvatar))
        }

        selectedAvatarState = StateLiveData(lastAvatar ?: Avatar(null, defaultAvatar))
        selectedAvatar = selectedAvatarState

        avatars = names.map { avatarName ->
            val drawable = GraphicUtils.getDrawableByName(context, avatarName) ?: defaultAvatar
            Avatar(avatarName, drawable)
        }
    }

    /**
     * Keeps [avatar] as the selected one: its name and its image (stored as a bitmap) are saved,
     * so the next start restores it, and [selectedAvatar] shows it.
     */
    fun storeSelectedAvatar(avatar: Avatar) {
        val imageId = avatarStorage.store(GraphicUtils.toBitmap(avatar.icon))
        avatarMap.putString(KEY_AVATAR_NAME, avatar.name)
        avatarMap.putString(KEY_AVATAR_IMAGE_ID, imageId.toString())
        selectedAvatarState.value = avatar
    }

    companion object {
        private const val KEY_AVATAR_NAME = "KEY_AVATAR_NAME"
        private const val KEY_AVATAR_IMAGE_ID = "KEY_AVATAR_IMAGE_ID"

        @JvmField
        var instance: AvatarStore? = null

        fun getInstance(context: Context): AvatarStore {
            // Locking makes concurrent first calls create one instance; later calls ignore their
            // context argument.
            synchronized(this) {
                return instance
                    ?: AvatarStore(context).also {
                        instance = it
                    }
            }
        }
    }
}
