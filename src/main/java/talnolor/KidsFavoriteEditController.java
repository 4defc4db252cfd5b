/*
 * Overrides the confirmation and icon-menu steps of the TakeMeThereEditController base with
 * kids-specific prompts. Cancel and delete each show a two-button AlertDialog that runs the
 * caller's Runnable only on the positive button. The icon menu opens as a bottom sheet whose
 * listener is given this controller.
 */
package talnolor;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.spf.R;

/**
 * Dialog to edit or delete an existing Kids App favorite.
 */
public class KidsFavoriteEditController extends TakeMeThereEditController {

    public KidsFavoriteEditController(Context context, TalnolorViewHost hostScreen, TakeMeThereEditViewModel viewModel, TalnolorScreen fragment, String scopeName) {
        super(context, hostScreen, viewModel, fragment, scopeName);
    }

    @Override
    public void confirmCancel(final Runnable onConfirmed) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.haf_kids_favorite_edit_confirm_cancel);
        builder.setPositiveButton(R.string.haf_kids_leave, (dialog, which) -> onConfirmed.run());
        // A null listener on the negative button lets the dialog simply dismiss, so onConfirmed is
        // not run.
        builder.setNegativeButton(R.string.haf_kids_stay, null);
        builder.show();
    }

    @Override
    public void confirmDelete(final Runnable onConfirmed) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // The favorite's name is wrapped in strong tags and inserted into the format string, and
        // Html.fromHtml then renders it bold in the message.
        String message = context.getString(R.string.haf_kids_favorite_edit_confirm_delete, new StringBuilder().append("<strong>").append(viewModel.getName()).append("</strong>").toString());
        Spanned spanned = Html.fromHtml(message);
        builder.setMessage(spanned);
        builder.setPositiveButton(R.string.haf_delete, (dialog, which) -> onConfirmed.run());
        builder.setNegativeButton(R.string.haf_cancel, null);
        builder.show();
    }

    @Override
    public void showIconMenu(View anchor) {
        TalnolorBottomSheetMenu iconMenu = new TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_kidsapp_edit_favorite_image_menu, new EditFavoriteImageMenuListener(this));
        iconMenu.show(fragment.getChildFragmentManager(), "kidsAppTakeMeThereEditMenu");
    }
}
