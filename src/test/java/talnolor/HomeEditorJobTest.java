package talnolor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.spf.R;
import de.talnolor.start.StartRunner;

/** Home screen editor: a module moved under "hidden" stays off the home screen after a restart; a module moved up moves on the open home screen at once; back with changes keeps the editor until they are discarded. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditorJobTest {

    @Test
    public void removedModuleStaysRemovedAfterRestart() {
        HostActivity activity = StartRunner.start("home");
        // the user drags the planned connections module below the "hidden" header, then taps done
        String planned = hidePlannedInEditor(activity);
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof HomeFragment, 5000));

        // the app restarts: a new host reads the stored modules
        activity.finish();
        HostActivity restarted = StartRunner.start("home");
        View newRoot = restarted.getWindow().getDecorView();
        String oneHidden = restarted.getResources().getQuantityString(R.plurals.haf_action_edit_home_screen_description, 1, 1);
        assertTrue(StartRunner.texts(newRoot), StartRunner.waitFor(restarted, () -> StartRunner.texts(newRoot).contains(oneHidden), 20000));
        String texts = StartRunner.texts(newRoot);
        System.out.println("=== home after restart ===\n" + texts);
        assertTrue(texts, texts.contains(activity.getString(R.string.haf_home_module_title_favorite_connections)));
        assertFalse(texts, texts.contains(planned));
    }

    @Test
    public void backWithChangesKeepsEditorUntilDiscarded() {
        HostActivity activity = StartRunner.start("home");
        hidePlannedInEditor(activity);

        // back asks whether to discard the change; the editor stays until the user discards it
        activity.getOnBackPressedDispatcher().onBackPressed();
        StartRunner.waitFor(activity, () -> false, 500);
        assertTrue(shown(activity) instanceof HomeScreenEditorFragment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof HomeFragment, 5000));
    }

    @Test
    public void movedModuleMovesOnOpenHome() {
        HostActivity activity = StartRunner.start("home");
        // the user drags the favourite connections module to the top, then taps done
        HomeModuleAdapter adapter = openEditor(activity);
        String favorites = activity.getString(R.string.haf_home_module_title_favorite_connections);
        adapter.move(1 + indexOf(adapter, favorites, activity), 1);
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof HomeFragment, 5000));

        // the open home screen shows it above the planned connections at once, without a restart
        View root = activity.getWindow().getDecorView();
        String planned = activity.getString(R.string.haf_home_module_title_planned_connections);
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity, () -> {
            String texts = StartRunner.texts(root);
            return texts.contains(favorites) && texts.indexOf(favorites) < texts.indexOf(planned);
        }, 5000));
    }

    /** Opens the editor from home and drags the planned connections module below the "hidden" header; returns its caption. */
    private static String hidePlannedInEditor(HostActivity activity) {
        HomeModuleAdapter adapter = openEditor(activity);
        String planned = activity.getString(R.string.haf_home_module_title_planned_connections);
        adapter.move(1 + indexOf(adapter, planned, activity), adapter.getItemCount() - 1);
        return planned;
    }

    /** Opens the editor from home once home shows its modules; returns the editor's adapter once it holds them. */
    private static HomeModuleAdapter openEditor(HostActivity activity) {
        View root = activity.getWindow().getDecorView();
        String planned = activity.getString(R.string.haf_home_module_title_planned_connections);
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains(planned), 20000));

        root.findViewById(R.id.view_home_module_edit_home_screen).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof HomeScreenEditorFragment, 5000));
        HomeScreenEditorFragment editor = (HomeScreenEditorFragment) shown(activity);
        HomeModuleAdapter adapter = editor.getAdapter();
        assertTrue(StartRunner.waitFor(activity, () -> indexOf(adapter, planned, activity) >= 0, 5000));
        return adapter;
    }

    private static int indexOf(HomeModuleAdapter adapter, String caption, HostActivity activity) {
        for (int i = 0; i < adapter.getModules().size(); i++) {
            if (caption.contentEquals(adapter.getModules().get(i).getCaption().get(activity))) {
                return i;
            }
        }
        return -1;
    }

    private static Fragment shown(HostActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(de.talnolor.android.R.id.content_field_view1);
    }
}
