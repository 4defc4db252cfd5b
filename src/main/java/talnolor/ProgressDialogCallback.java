/*
 * Tracks the progress of a push request. onStart hands the dialog to a runnable on the UI thread,
 * and onError closes the dialog and shows an error toast. onSuccess closes the dialog and switches
 * the owner screen's navigation back to its default screen.
 */
package talnolor;

import android.app.ProgressDialog;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

public class ProgressDialogCallback implements PushCallback
{
  public final PushOptionsScreen.Callback owner;
  public final ProgressDialog progressDialog;

  public ProgressDialogCallback( PushOptionsScreen.Callback owner, ProgressDialog progressDialog )
  {
    this.owner = owner;
    this.progressDialog = progressDialog;
  }

  @Override
  public void onError( CharSequence error )
  {
    // The dialog is closed first on both outcomes, so it never stays open after the request ends.
    progressDialog.dismiss();

    UiUtils.showToast( owner.screen.requireContext(), R.string.haf_error_push, 0 );
  }

  @Override
  public void onSuccess()
  {
    progressDialog.dismiss();

    BaseScreen screen = owner.screen;

    int tabIndex = PushOptionsScreen.TAB_INDEX;

    ((ScreenNavigation) screen.getViewNavigator()).showDefaultScreen();
  }

  @Override
  public void onStart()
  {
    ProgressDialog dialog = this.progressDialog;

    // Work on the dialog is posted through AppUtils.runOnUiThread rather than done directly on the
    // calling thread.
    AppUtils.runOnUiThread( new MultiTaskRunnable4( this, dialog, 13 ) );
  }
}
