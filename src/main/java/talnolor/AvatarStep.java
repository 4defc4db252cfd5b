/*
 * Provides a step that inflates the avatar layout, shows the view model's avatar drawable in
 * avatarIcon, and opens the avatar edit menu when the container is tapped. The same view model
 * serves as the step's state. runAction saves the avatar and then hands control back through the
 * callback.
 */
package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.utils.livedata.BindingUtils;

public class AvatarStep extends Step {

    public FrameLayout avatarContainer;
    public ImageView avatarIcon;

    public final KidsAppAvatarViewModel viewModel;
    public final AvatarPhotoHelper dialogController;

    public AvatarStep(TalnolorScreen host, TalnolorViewHost viewHost) {
        super(host);

        // Built in the constructor, before createView runs, because createView binds to it and
        // dialogController is created with it.
        viewModel = KidsAppAvatarViewModel.of(host.requireActivity(), host);
        dialogController = new AvatarPhotoHelper(getContext(), viewHost, viewModel);
    }

    @Override
    public View createView(ViewGroup parent) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_kidsapp_onboarding_avatar,
                parent, false);
        avatarContainer = rootView.findViewById(de.talnolor.spf.R.id.avatar_picture_container);
        avatarIcon = rootView.findViewById(de.talnolor.spf.R.id.kidsapp_avatar_icon);


        // findViewById returns null when the id is not in the inflated layout; then taps cannot
        // open the edit menu, but the icon is still bound.
        if (avatarContainer != null) {
            avatarContainer.setOnClickListener(new ChooseClickListener());
        }
        BindingUtils.bindDrawable(avatarIcon, fragment, viewModel.getAvatarIcon());

        return rootView;
    }

    @Override
    public StepState getStepState() {
        return viewModel;
    }

    @Override
    public void runAction(Runnable callback) {
        // The callback runs only after saveAvatar returns; if saveAvatar throws, the callback is
        // skipped.
        viewModel.saveAvatar();
        callback.run();
    }

    public class ChooseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialogController.showEditAvatarMenu(fragment.getParentFragmentManager(), fragment);
        }
    }
}
