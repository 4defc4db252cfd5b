/*
 * Edit screen for one take-me-there item. onAttach builds the view model from the name and icon
 * arguments, plus a KidsFavoriteEditController that carries out the icon, location, delete and
 * save actions. onViewCreated then binds the layout's views to the view model's live values and
 * wires their clicks to that controller. The controller must exist before the view is created,
 * because every click handler uses it, and back presses are routed to it too.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

public class TakeMeThereItemEditFragment extends EditTextBinding {
    public TakeMeThereEditViewModel viewModel;
    public KidsFavoriteEditController itemEditor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        viewModel = new ViewModelProvider(this).get(TakeMeThereEditViewModel.class);
        Bundle arguments = requireArguments();
        // Both keys are read with getString, so a missing key passes null to initialize.
        // requireArguments throws if the fragment has no arguments at all.
        viewModel.initialize(arguments.getString("TakeMeThereItemEditModel.name"), arguments.getString("TakeMeThereItemEditModel.icon"));
        itemEditor = new KidsFavoriteEditController(this.requireContext(), getNavigation(), viewModel, this, "KidsAppTakeMeThereItemEditScreen");
        String title = " ";
        this.setTitle(title);
        configured = true;
        // Back presses go to the controller's onBackPressed, so this is registered only after the
        // controller exists.
        this.addBackInterceptor(itemEditor::onBackPressed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.haf_screen_takemethere_item_edit_kidsapp, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Re-layout the location button once after the first layout pass
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the re-layout runs on the first global
                // layout only, and requestLayout cannot trigger it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                TextView button = view.findViewById(de.talnolor.spf.R.id.button_takemethere_location);

                if (button != null) {
                    button.requestLayout();
                }
            }
        });

        // Each view is looked up and null-checked, so a layout that lacks one simply skips that
        // binding.
        View avatarLayout = view.findViewById(R.id.layout_avatar);
        if (avatarLayout != null) {
            avatarLayout.setOnClickListener(v -> itemEditor.showIconSelection());
        }

        ImageView avatarIcon = view.findViewById(de.talnolor.spf.R.id.kidsapp_avatar_icon);
        if (avatarIcon != null) {
            BindingUtils.bindDrawable(avatarIcon, this, viewModel.avatarDrawable);
        }

        ErasableEditText nameEditText = view.findViewById(de.talnolor.spf.R.id.input_takemethere_name);
        bindText(nameEditText, viewModel.name);

        TextView locationButton = view.findViewById(de.talnolor.spf.R.id.button_takemethere_location);
        if (locationButton != null) {
            BindingUtils.bindText(locationButton, this, viewModel.locationSelectionText);
            locationButton.setOnClickListener(v -> itemEditor.showLocationSelection());
        }

        Button deleteButton = view.findViewById(de.talnolor.spf.R.id.button_delete);
        if (deleteButton != null) {
            // The delete button is visible or GONE according to deleteButtonVisible.
            BindingUtils.bindVisibleOrGone(deleteButton, this, viewModel.deleteButtonVisible);
            deleteButton.setOnClickListener(v -> itemEditor.showDeleteConfirmation());
        }

        Button saveButton = view.findViewById(de.talnolor.spf.R.id.button_save);
        if (saveButton != null) {
            // Save stays disabled while saveButtonEnabled is false.
            BindingUtils.bindEnabled(saveButton, this, viewModel.saveButtonEnabled);
            saveButton.setOnClickListener(v -> itemEditor.save());
        }
    }

    @Override
    public boolean showsDialogOnTablets() {
        // Returning true asks the base class to show this screen as a dialog on tablets.
        return true;
    }
}
