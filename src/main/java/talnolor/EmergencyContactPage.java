/*
 * An onboarding step that collects an emergency contact's photo, name and phone number. The
 * constructor builds the page model from an image loader and a contact resolver for the screen's
 * context. createView inflates the layout once and caches it, then binds the photo, name and phone
 * views to the model's live values and observes its events for the step's lifecycle owner.
 * executeAction commits the model before running the given continuation.
 */
package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.talnolor.spf.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

public class EmergencyContactPage extends Step {

    /**
     * Inflated only on the first createView call and reused afterwards; the input hints are set
     * only on that first inflation.
     */
    public View contentView;
    public EmergencyContactPageModel viewModel;

    public EmergencyContactPage(TalnolorScreen talnolorScreen) {
        super(talnolorScreen);

        final ImageLoader imageLoader = ImageLoader.getInstance(talnolorScreen.requireContext());
        final ContactResolver contactResolver = new ContactResolver(talnolorScreen.requireContext());
        viewModel = new EmergencyContactPageModel(imageLoader, contactResolver);
    }

    @Override
    public View createView(ViewGroup parent) {
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            contentView = inflater.inflate(de.talnolor.android.R.layout.haf_view_kidsapp_onboarding_page_help_contacts, parent, false);
            ErasableEditText nameInput = contentView.findViewById(R.id.emergency_contact_input_name);
            nameInput.setEditTextHint(R.string.haf_kids_onboarding_hint_contact_name);
            ErasableEditText phoneInput = contentView.findViewById(R.id.emergency_contact_input_phonenumber);
            phoneInput.setEditTextHint(R.string.haf_kids_onboarding_hint_contact_phone);
        }

        // Listeners and bindings are attached on every createView call, including when the cached
        // view is returned again.
        View contactPhotoContainer = contentView.findViewById(R.id.emergency_contact_photo_container);
        // Tapping the photo area goes to ClickActionListener with kind 5 on this page.
        contactPhotoContainer.setOnClickListener(new ClickActionListener(this, 5));

        ImageView imageView = contentView.findViewById(R.id.emergency_contact_image_photo);
        BindingUtils.bindDrawable(imageView, lifecycleOwner, viewModel.getPhoto());

        ErasableEditText nameView = contentView.findViewById(R.id.emergency_contact_input_name);
        BindingUtils.bindEditText(nameView.editText, lifecycleOwner, viewModel.getName());

        ErasableEditText phoneView = contentView.findViewById(R.id.emergency_contact_input_phonenumber);
        BindingUtils.bindEditText(phoneView.editText, lifecycleOwner, viewModel.getPhoneNumber());

        // Model events are handled by LiveDataObserver with kind 14 and stop with lifecycleOwner.
        viewModel.getEvents().observe(lifecycleOwner, new LiveDataObserver(this, 14));
        return contentView;
    }

    @Override
    public StepState getPageModel() {
        return viewModel;
    }

    @Override
    public void executeAction(Runnable runnable) {
        // Commits first, so the runnable only runs once the model holds the entered values.
        viewModel.commit();
        runnable.run();
    }
}
