package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.livedata.BindingUtils

/**
 * The edit screen of one take-me-there item: name, icon and location; save and delete. Opened
 * with [createScreen]/[newInstance] from the item lists; the arguments name the item
 * ("TakeMeThereItemEditModel.name") and its icon ("TakeMeThereItemEditModel.icon").
 */
class TakeMeThereRequest : EditTextBinding() {

    lateinit var viewModel: TakeMeThereEditViewModel

    /** Save, delete, icon and location actions of this screen. */
    lateinit var itemEditor: TakeMeThereEditController

    val controller: TakeMeThereEditController
        get() = itemEditor

    /** The location search of the item; started from the location button. */
    val requestViewModel = RequestViewModel()

    inner class RequestViewModel {
        fun startSearch() {
            itemEditor.selectLocation()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attached again after the location search, the editor keeps its model and what was entered.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(this).get(TakeMeThereEditViewModel::class.java)
            val arguments = requireArguments()
            viewModel.initialize(arguments.getString(ARG_NAME), arguments.getString(ARG_ICON))
        }
        itemEditor = TakeMeThereEditController(requireContext(), navigation, viewModel, this, "TakeMeThereItemEditScreen")
        val titleResId: Int = if (viewModel.originalName != null) R.string.haf_takemethere_edit_title else R.string.haf_takemethere_new_title
        setTitle(titleResId)
        // Unsaved changes are confirmed before the screen closes.
        addBackInterceptor { itemEditor.onBackPressed() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.haf_screen_takemethere_item_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val icon = view.findViewById<ImageView>(de.talnolor.spf.R.id.image_takemethere_icon)
        if (icon != null) {
            BindingUtils.bindDrawable(icon, this, viewModel.avatarDrawable)
            icon.setOnClickListener { itemEditor.showIconMenu(it) }
        }

        bindText(view.findViewById<ErasableEditText>(de.talnolor.spf.R.id.input_takemethere_name), viewModel.name)

        val locationButton = view.findViewById<TextView>(de.talnolor.spf.R.id.button_takemethere_location)
        if (locationButton != null) {
            BindingUtils.bindText(locationButton, this, viewModel.locationSelectionText)
            locationButton.setOnClickListener { requestViewModel.startSearch() }
        }

        val deleteButton = view.findViewById<Button>(de.talnolor.spf.R.id.button_delete)
        if (deleteButton != null) {
            BindingUtils.bindVisibleOrGone(deleteButton, this, viewModel.deleteButtonVisible)
            deleteButton.setOnClickListener { itemEditor.showDeleteConfirmation() }
        }

        val saveButton = view.findViewById<Button>(de.talnolor.spf.R.id.button_save)
        if (saveButton != null) {
            BindingUtils.bindEnabled(saveButton, this, viewModel.saveButtonEnabled)
            saveButton.setOnClickListener { itemEditor.save() }
        }
    }

    companion object {
        const val ARG_NAME = "TakeMeThereItemEditModel.name"
        const val ARG_ICON = "TakeMeThereItemEditModel.icon"

        /** The edit screen of [item]; a null item or one without name starts a new item. */
        @JvmStatic
        fun newInstance(item: TakeMeThereItem?): TakeMeThereRequest {
            val screen = TakeMeThereRequest()
            screen.arguments = Bundle().apply {
                putString(ARG_NAME, item?.name)
                putString(ARG_ICON, item?.iconKey)
            }
            return screen
        }

        @JvmStatic
        fun createScreen(item: TakeMeThereItem?): TakeMeThereRequest = newInstance(item)
    }
}
