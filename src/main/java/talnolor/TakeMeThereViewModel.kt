package talnolor

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.spf.R
import de.talnolor.utils.TakeMeThereResourceProvider

/**
 * The edit model of one take-me-there item (arguments "TakeMeThereItemEditModel.name" and
 * "TakeMeThereItemEditModel.icon"): name, icon (emoji key, photo or initials) and location. An
 * item of the store that has the given name is edited; otherwise a new item is made.
 */
open class TakeMeThereViewModel(application: Application) : AndroidViewModel(application) {

    /** The emoji icons by key. */
    class IconProvider(context: Context) {
        private val resources = TakeMeThereResourceProvider(context)

        fun getDrawable(iconKey: String?): Drawable? = resources.getIconDrawable(iconKey)

        fun getAllIconIds(): Array<String> = resources.allIconIds

        fun getInitialsDrawable(initials: String?): Drawable? = resources.getInitialsDrawable(initials)

        fun getPlaceholderDrawable(): Drawable? = resources.placeholderDrawable
    }

    @JvmField
    val iconProvider = IconProvider(application)

    /** The chosen emoji key; null once a photo or initials stand for the icon. */
    @JvmField
    var currentIconId: String? = null

    @JvmField
    val name = MutableLiveData<String>()

    private val iconId = MutableLiveData<String?>()
    private val image = MutableLiveData<Bitmap?>()
    private val initials = MutableLiveData<String?>()
    private val selectedLocation = MutableLiveData<Location?>()

    val location: LiveData<Location?> = selectedLocation

    /** Name of the stored item being edited; null for a new item. */
    var originalName: String? = null
        private set

    private var originalItem: TakeMeThereItem? = null
    private var originalImage: Bitmap? = null

    /** A photo wins over the emoji, the emoji over the initials. */
    @JvmField
    val avatarDrawable: LiveData<Drawable> = MediatorLiveData<Drawable>().apply {
        val update = { _: Any? ->
            val photo = image.value
            value = when {
                photo != null -> BitmapDrawable(application.resources, photo)
                iconId.value != null -> iconProvider.getDrawable(iconId.value)
                initials.value != null -> iconProvider.getInitialsDrawable(initials.value)
                else -> null
            } ?: iconProvider.getPlaceholderDrawable()
        }
        addSource(image, update)
        addSource(iconId, update)
        addSource(initials, update)
    }

    @JvmField
    val locationSelectionText: LiveData<String> = Transformations.map(selectedLocation) { location ->
        location?.name ?: application.getString(R.string.haf_takemethere_choose_location)
    }

    /** Saving needs a name and a location. */
    val saveEnabled: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = { _: Any? -> value = !name.value.isNullOrBlank() && selectedLocation.value != null }
        addSource(name, update)
        addSource(selectedLocation, update)
    }

    @JvmField
    val saveButtonEnabled: LiveData<Boolean> = saveEnabled

    /** Only a stored item can be deleted. */
    @JvmField
    val deleteButtonVisible = MutableLiveData(false)

    val iconKey: String?
        get() = currentIconId

    /** The item as it stands in the editor. */
    val item: TakeMeThereItem
        get() = TakeMeThereItem(name.value?.trim(), currentIconId, selectedLocation.value, originalItem?.id ?: 0).apply {
            setInitials(this@TakeMeThereViewModel.initials.value)
        }

    val hasChanges: Boolean
        get() {
            val original = originalItem ?: return !name.value.isNullOrEmpty() || selectedLocation.value != null || image.value != null
            return item != original || image.value !== originalImage
        }

    /**
     * Edits the stored item named [name], or starts a new item with that name and icon.
     */
    fun initialize(name: String?, icon: String?) {
        val stored = if (name != null) TakeMeThereStore.getInstance().getItem(name) else null
        if (stored != null) {
            originalItem = stored
            originalName = stored.name
            originalImage = stored.bitmap
            image.value = stored.bitmap
            initials.value = stored.initials
            selectedLocation.value = stored.location
            deleteButtonVisible.value = true
            setData(stored.name, stored.iconKey)
        } else {
            setData(name, icon)
        }
    }

    open fun setData(name: String?, iconid: String?) {
        this.name.value = name
        currentIconId = iconid
        iconId.value = iconid
    }

    fun getName(): String? = name.value

    fun setName(name: String?) {
        this.name.value = name
    }

    fun setIconId(id: String?) {
        currentIconId = id
        iconId.value = id
        if (id != null) {
            image.value = null
            initials.value = null
        }
    }

    fun setIconKey(key: String?) = setIconId(key)

    fun setInitials(initials: String?) {
        this.initials.value = initials
        if (initials != null) {
            image.value = null
            setIconId(null)
        }
    }

    fun setImage(bitmap: Bitmap?) {
        image.value = bitmap
        if (bitmap != null) {
            initials.value = null
            setIconId(null)
        }
    }

    fun setLocation(location: Location?) {
        selectedLocation.value = location
    }

    /**
     * Stores the edited item in the place of the item named [originalName] (a new item when null).
     */
    fun save(originalName: String?) {
        require(!name.value.isNullOrBlank() && selectedLocation.value != null) { "name and location needed" }
        TakeMeThereStore.getInstance().replaceItem(originalName, item)
        this.originalName = item.name
        originalItem = item
    }

    /** Removes the stored item being edited. */
    fun delete() {
        originalItem?.let { TakeMeThereStore.getInstance().deleteItem(it) }
    }
}
