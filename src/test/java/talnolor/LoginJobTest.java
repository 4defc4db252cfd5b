/*
 * Logs in through LoginFragment's fields and button, then checks both the success toast and
 * PlanerTripLogin's logged-in user. It then opens the logout stack, confirms its dialog and waits
 * until no user is logged in.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login on the login screen with the sign-in stand-in, then logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void loginThenLogout() {
        HostActivity activity = StartRunner.start("login");
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginFragment).findFirst().get();
        login.usernameInput.setText("anna");
        login.passwordInput.setText("secret");
        // The login button is taken as the root view's third child; if the layout's children are
        // reordered, this cast or click breaks.
        Button button = (Button) ((android.view.ViewGroup) login.requireView()).getChildAt(2);
        button.performClick();
        String success = activity.getString(de.talnolor.spf.R.string.haf_message_login_successful);
        // The result of waitFor is ignored here; the assertEquals after it fails with the toast's
        // actual text instead.
        StartRunner.waitFor(activity, () -> success.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertEquals("anna", PlanerTripLogin.getLoggedInUser());

        StartRunner.showStack(activity, "logout");
        // Logout asks for confirmation in an AlertDialog, and its positive button confirms.
        StartRunner.waitFor(activity, () -> ShadowDialog.getLatestDialog() != null, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The user is cleared only after the confirmation is handled, so this waits before the
        // final assertNull.
        StartRunner.waitFor(activity, () -> PlanerTripLogin.getLoggedInUser() == null, 5000);
        assertNull(PlanerTripLogin.getLoggedInUser());
    }
}
