/*
 * Keeps an avatar picked in the UI next to the one AvatarStore holds: setAvatar flags a difference
 * in avatarSaved, and saveAvatar writes the pick to the store and clears that flag.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

open class KidsAppAvatarViewModel(
    application: Application
) : AndroidViewModel(application), StepState {

    val avatarData = MutableLiveData<Avatar>()

    val avatarSaved = MutableLiveData(false)

    val avatarIcon: LiveData<Drawable?> = LiveDataTransformations.map(avatarData) { it?.icon }

    val avatarLiveData: LiveData<Avatar>

    val avatarStore = AvatarStore.getInstance(application)

    override fun isStepValid(): LiveData<Boolean> = MutableLiveData(true)

    fun saveAvatar() {
        avatarData.value?.let {
            avatarStore.storeSelectedAvatar(it)
            avatarSaved.setValue(false)
        }
    }

    fun setAvatar(avatar: Avatar?) {
        avatarData.value = avatar
        // True when nothing is stored yet or the names differ; e.g. stored Fox, picking Bear gives
        // true, picking Fox again gives false. A null avatar while one is stored throws at the
        // non-null assertion.
        avatarSaved.value = (
                avatarLiveData.value == null
                        || !avatar!!.name.equals(avatarLiveData.value!!.name)
                )
    }

    /**
     * Runs after the property initializers, so avatarStore is already set when its selection is
     * read and setAvatar compares against it.
     */
    init {
        avatarLiveData = avatarStore.selectedAvatar
        setAvatar(avatarLiveData.value)
    }

    companion object {
        @JvmStatic
        fun of(activity: ComponentActivity, owner: LifecycleOwner): KidsAppAvatarViewModel {
            return scopedViewModelProvider(
                activity, owner, "KidsAppAvatarViewModel"
            ).get(KidsAppAvatarViewModel::class.java)
        }
    }

}
