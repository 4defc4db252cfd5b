/*
 * Serves as the base for the app's screens: a dialog fragment shown either as a dialog, with its
 * own toolbar and menu on tablet layouts, or laid out in a frame when the dialog flag is set. It
 * keeps menu actions plus activity result and permission listeners, forwards the matching fragment
 * callbacks to them, and queues work until a context exists. Lifecycle steps share its fields:
 * onCreate applies the dialog flag and updates navigation, onAttach runs queued work, and onStart
 * builds the tablet dialog content. onResume and onPause add and remove the layout listener and
 * switch the back callback. Navigation comes from the host activity, which must provide it.
 */
package talnolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import de.talnolor.android.screennavigation.R;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalnolorScreen extends BaseDialogFragment implements ModuleSearchConfig, ModuleDataSource {

    public static final int NONE = 0;
    /**
     * Listeners are called in registration order. Adding one twice keeps both entries, so it is
     * then called twice.
     */
    public final List<ActivityResultHandler> activityResultListeners = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while onRequestPermissionsResult
     * iterates. The loop sees the list as it was when dispatch began.
     */
    public final List<PermissionCheckListener> permissionListeners = new CopyOnWriteArrayList<>();
    /**
     * Insertion order is the order in which onPrepareOptionsMenu adds items. Equality decides
     * whether addMenuAction replaces an entry or appends a new one.
     */
    public final Vector<MenuAction> menuActions = new Vector<>();
    /**
     * Set to true to create magic default MenuActions in super.onCreate().
     */
    public boolean defaultMenuActions = false;
    /**
     * Linked by attachSubView and cleared by detachSubView. updateNavigation does nothing while
     * this parent has a navigation target.
     */
    public TalnolorScreen parentView;
    public String title;
    /**
     * Set by screens whose title does not change with their content.
     */
    public boolean hasFixedTitle;
    /**
     * When set, setTitle forwards titles to it and updateNavigation returns at once.
     */
    public TalnolorScreen belongingContainer = null;
    public de.talnolor.tooltip.TooltipBuilder tooltipBuilder;
    /**
     * Shadows the fragment's own dialog state. show sets it before adding the fragment, so
     * onAttach registers the dialog back callback.
     */
    public boolean showsDialog = false;
    /**
     * Registered in onResume and removed in onPause. It also removes itself after its first layout
     * pass.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public boolean dialogDisabled;
    /**
     * Set by screens that offer navigation back from their toolbar.
     */
    public boolean navigationEnabled;
    /**
     * Set by screens once their title and actions are set up (in onAttach).
     */
    public boolean configured;
    /**
     * Set by screens that show other screens inside them (see attachSubView), e.g. a details list
     * and its map.
     */
    public boolean hasSubViews;
    /**
     * Set by screens that are a destination of their own rather than a step of another screen's
     * flow (e.g. journey details).
     */
    public boolean primaryScreen;
    /**
     * Set by screens that are rebuilt from scratch (not restored) after the process was restarted,
     * e.g. lists whose content lives only in memory.
     */
    public boolean recreateOnProcessRestoreRequired;
    /**
     * Created by createDialog on tablet layouts. onStart places it above the content, and
     * onPrepareOptionsMenu fills its menu.
     */
    public View tabletToolbar;
    /**
     * Drained in insertion order by onAttach. Work queued after a detach waits for the next
     * attach.
     */
    public final Queue<Runnable> pendingActions = new LinkedList<>();
    /**
     * Kept from createDialog for getTooltipBuilder and onStart.
     */
    public Dialog dialog;
    /**
     * Starts disabled. It is only enabled by updateEnabled in onResume when an interceptor is set,
     * and onPause disables it again.
     */
    public final BackCallback backCallback = new BackCallback();

    public TalnolorScreen() {
        // A retained instance keeps its fields across configuration changes, which lets subclasses
        // reuse views they built. Options menu calls are enabled so that onPrepareOptionsMenu
        // receives the menu.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    public MenuAction addMenuAction(MenuAction menuAction) {
        // indexOf compares with equals, so an equal action replaces the old one at the same
        // position instead of being added twice. In both cases the menu is then refreshed on the
        // UI thread.
        int itemIndex = menuActions.indexOf(menuAction);
        if (itemIndex >= 0) {
            menuActions.set(itemIndex, menuAction);
        } else {
            menuActions.add(menuAction);
        }
        refreshMenu();
        return menuAction;
    }

    @Override
    public void addOnActivityResultListener(ActivityResultHandler listener) {
        activityResultListeners.add(listener);
    }

    @Override
    public void addPermissionCheckListener(PermissionCheckListener listener) {
        permissionListeners.add(listener);
    }

    public SimpleMenuAction addSimpleMenuAction(int titleResourceId, int drawableResourceId, int priority, Runnable runnable) {
        SimpleMenuAction menuAction = new SimpleMenuAction(runnable, titleResourceId);
        menuAction.setTitleResId(titleResourceId);
        menuAction.setIconResId(drawableResourceId);
        menuAction.setPriority(priority);
        addMenuAction(menuAction);
        return menuAction;
    }

    public SimpleMenuAction addSimpleMenuAction(int titleResourceId, int priority, Runnable runnable) {
        // Passes 0 as the drawable resource id.
        return addSimpleMenuAction(titleResourceId, 0, priority, runnable);
    }

    public void attachSubView(TalnolorScreen subView) {
        // Only links the child back to this screen; it adds no view or fragment.
        subView.parentView = this;
    }

    public void detachSubView(TalnolorScreen subView) {
        subView.parentView = null;
    }

    /**
     * Whether the screen is laid out in the host's frame and never shown as a dialog (the same
     * flag as {@link #disableDialogFunctionality()}); set it before onCreate.
     */
    public boolean isFrameLayout() {
        return dialogDisabled;
    }

    public void setFrameLayout(boolean frameLayout) {
        // Shares the flag with disableDialogFunctionality, so false here undoes that call.
        dialogDisabled = frameLayout;
    }

    public void disableDialogFunctionality() {
        dialogDisabled = true;
    }

    public TalnolorViewHost getViewNavigator() {
        // requireActivity throws IllegalStateException when detached. An attached activity that is
        // not a ScreenNavigationProvider leads to UnsupportedOperationException.
        androidx.fragment.app.FragmentActivity activity = requireActivity();
        if (activity instanceof ScreenNavigationProvider) {
            return ((ScreenNavigationProvider) activity).getScreenNavigation();
        } else {
            throw new UnsupportedOperationException("the activity does not support view navigation");
        }
    }

    /*
        The screen navigation of the host, under the names the screens use.
     */
    public TalnolorViewHost getViewNavigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost getViewHost() {
        return getViewNavigator();
    }

    public TalnolorViewHost getNavigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost navigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost getScreenNavigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost screenNavigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost provideTalnolorViewNavigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost findScreenNavigation() {
        return getViewNavigator();
    }

    public TalnolorViewHost requireNavigation() {
        return getViewNavigator();
    }

    public FragmentContainerProvider getNavigationTarget() {
        // Null by default. A subclass that returns a target makes updateNavigation and onDestroy
        // post work for it to the UI thread.
        return null;
    }

    /*
            Gets the viewcontainer to which this component belongs to
        */
    public TalnolorScreen getBelongingTalnolorViewContainer() {
        return belongingContainer;
    }

    /*
        Gets the parentView of this View to be able to navigate back from subviews
     */
    public TalnolorScreen getParentView() {
        return parentView;
    }

    @Override
    public boolean getShowsDialog() {
        return showsDialog;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return a TooltipBuilder if the activity supports tooltips
     */
    public de.talnolor.tooltip.TooltipBuilder getTooltipBuilder() {
        final Activity activity = getActivity();
        final Window window;
        // On tablets with a dialog, the dialog's window is used. Otherwise the activity window is
        // used only if the activity is a TooltipHost.
        if (AppUtils.isTabletLayout && dialog != null) {
            window = dialog.getWindow();
        } else {
            if (activity instanceof TooltipHost) {
                window = activity.getWindow();
            } else {
                window = null;
            }
        }

        // Created at most once and then cached. A builder made for one window is kept even after
        // the dialog or layout changes, and the result stays null while the activity is not a
        // TooltipHost.
        if (tooltipBuilder == null && activity instanceof TooltipHost && window != null) {
            tooltipBuilder = ((TooltipHost) activity).createTooltipBuilder(window);
        }

        return tooltipBuilder;
    }

    public <T extends androidx.lifecycle.ViewModel> T provideGlobalScopedAndroidViewModel(final Class<T> modelClass, final String key) {

        // ViewModelProvider.get returns the model of this class that already sits in the store for
        // this activity, fragment and key. Otherwise it creates one with the application-aware
        // factory.
        return new androidx.lifecycle.ViewModelProvider(NetUtilKt.scopedViewModelStore(requireActivity(), this, key), new androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(modelClass);

    }

    /**
     * Executes the runnable once there is a context. Useful for executing code that uses a context once this Fragment has been attached.
     * <p>
     * Calling this on a fragment that is still being initialized will queue the runnable in onAttach.
     */
    public void runWhenAttached(Runnable runnable) {
        if (getContext() == null) {
            pendingActions.add(runnable);
        } else {
            // When attached, the runnable runs at once on the caller's thread.
            runnable.run();
        }
    }

    public final void addBackInterceptor(BackInterceptor backInterceptor) {
        // Goes through runWhenAttached, so a call made before attach takes effect in onAttach.
        runWhenAttached(new MultiTaskRunnable4(this, backInterceptor, 4));
    }

    public boolean hasInternalBackStates() {
        // False by default; subclasses that keep their own history override it.
        return false;
    }

    /*
        whether this screen uses the bottom navigation bar
    */
    public boolean supportsBottomNavigation() {
        return true;
    }

    public boolean supportsNavigationBanner() {
        return true;
    }

    public boolean supportsNavigationDrawer() {
        return true;
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        // On tablets the toolbar is made before requestWindowFeature, which must come before any
        // content is set. The content is only set later, in onStart.
        dialog = super.onCreateDialog(savedInstanceState);
        if (AppUtils.isTabletLayout) {
            tabletToolbar = createTabletToolbar();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.haf_background_window);
            }
        } else {
            // Uses the title as it is now; it may be null.
            dialog.setTitle(getTitle());
        }
        return dialog;
    }

    public View createTabletToolbar() {
        Context context = getContext();

        ArrayList<View> actionViews = new ArrayList<>();

        View.OnClickListener onNavigationClickedListener = new ScreenNavigationHelper.BackClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        CharSequence dialogTitle = getTitle();

        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.haf_app_toolbar, null);
        toolbar.setNavigationContentDescription(R.string.haf_back);
        toolbar.setNavigationOnClickListener(onNavigationClickedListener);
        // The title is fixed here, and a later setTitle(String) does not update this toolbar.
        toolbar.setTitle(dialogTitle);

        for (View actionView : actionViews) {
            toolbar.addView(actionView);
        }

        return toolbar;
    }

    public boolean hasDefaultMenuActions() {
        return defaultMenuActions;
    }

    public final void handleBackAction() {
        // Goes through the activity, so enabled back callbacks, including this screen's own, get
        // the press first.
        requireActivity().onBackPressed();
    }

    public final void refreshMenu() {
        // Posted to the UI thread, so it may be called from any thread.
        AppUtils.runOnUiThread(new ActionRunnable2(this, 4));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //allow listeners to remove themselves in onActivityResult
        for (ActivityResultHandler listener : new ArrayList<>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (showsDialog) {
            // Registered with this fragment as lifecycle owner, so the dispatcher drops the
            // callback when the fragment is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new DialogBackCallback(this, true));
        }
        // run pending actions that need a context
        Runnable task;
        // Runs after super.onAttach, so the queued actions find the context in place.
        while ((task = pendingActions.poll()) != null) {
            task.run();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the follow-up runs after the current configuration
        // dispatch finishes.
        mHandler.post(new SwitchRunnable(this, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogDisabled) {
            // Calls the fragment's own setShowsDialog, because the override below only updates the
            // showsDialog field. This keeps DialogFragment from creating a dialog for a screen
            // laid out in a frame.
            super.setShowsDialog(false);
        }
        updateNavigation();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final, so subclasses customise the dialog through createDialog.
        return createDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentContainerProvider navigationTarget = getNavigationTarget();
            if (navigationTarget != null) {
                AppUtils.runOnUiThread(new MultiTaskRunnable(activity, navigationTarget, 1));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu actions get the first chance. The fragment's default handling runs only if none
        // of them claims the item.
        return MenuAction.runSelectedAction(menuActions, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        View rootView = getView();
        // Removes the layout listener in case it has not yet removed itself after a layout pass.
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // This call may create the builder. A shown tooltip is dismissed and queued ones are
        // cleared, but queued tooltips stay when none is shown.
        de.talnolor.tooltip.TooltipBuilder builder = getTooltipBuilder();
        if (builder != null) {
            // remove previous tooltip if still attached to window
            if (builder.currentTooltip != null) {
                builder.dismissCurrent();
                builder.pendingTooltips.clear();
            }
        }

        // Back presses while paused skip this screen's interceptor.
        backCallback.setEnabled(false);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu defaultMenu) {
        super.onPrepareOptionsMenu(defaultMenu);
        Menu menu = defaultMenu;

        //When shown as dialog on tablets, the menu of the toolbar is used; without such a toolbar nothing is added
        if (AppUtils.isTabletLayout && getShowsDialog()) {
            if (tabletToolbar == null || !(tabletToolbar instanceof Toolbar)) {
                return;
            }
            menu = ((Toolbar) tabletToolbar).getMenu();
        }

        // Only actions whose item id is not yet in the menu are added. For example, with an item
        // of id 5 already present, the action with id 5 is skipped, so repeated prepare calls do
        // not duplicate items.
        for (int j = 0; j < menuActions.size(); j++) {
            MenuAction ma = menuActions.elementAt(j);

            boolean contained = false;
            for (int i = 0; i < menu.size(); i++) {
                if (ma.getItemId() == menu.getItem(i).getItemId()) {
                    contained = true;
                    break;
                }
            }
            if (!contained) {
                ma.addToMenu(menu);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PermissionCheckListener listener : permissionListeners) {
            listener.onPermissionCheckResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        if (view != null) {
            // update the tooltips once after the next layout pass
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    de.talnolor.tooltip.TooltipBuilder builder = tooltipBuilder;
                    if (builder != null) {
                        builder.updatePosition();
                    }
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        // Enables the callback only with an interceptor set. isResumed is already true after
        // super.onResume.
        backCallback.updateEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start builds a new root container on tablets. The toolbar and the content view are
        // taken out of any earlier parent first, since a view can have only one parent.
        if (AppUtils.isTabletLayout && dialog != null) {
            ViewGroup dialogRootView = (ViewGroup) dialog.getLayoutInflater().inflate(R.layout.haf_dialog_title_content_container, null);

            if (tabletToolbar instanceof Toolbar) {
                Toolbar tb = (Toolbar) tabletToolbar;
                // Starts from an empty menu; the menu actions are filled in through refreshMenu.
                tb.inflateMenu(R.menu.haf_empty);
                tb.setOnMenuItemClickListener(new MultiCallbackListener(this, 4));
                refreshMenu();
            }

            if (tabletToolbar != null) {
                if (tabletToolbar.getParent() != null) {
                    ((ViewGroup) tabletToolbar.getParent()).removeView(tabletToolbar);
                }
                dialogRootView.addView(tabletToolbar);
            }

            View contentView = getView();
            if (contentView != null) {
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }

                // Set fixed  with to dialog content view if tablet layout is used
                contentView.setMinimumWidth(requireContext().getResources().getDimensionPixelSize(R.dimen.haf_tablet_dialog_min_width));

                dialogRootView.addView(contentView);
            }

            dialog.setContentView(dialogRootView);
        }
    }

    public void removeMenuAction(MenuAction menuAction) {
        if (menuAction != null) {
            // removeElement removes only the first equal action, and a null argument is ignored.
            menuActions.removeElement(menuAction);
            refreshMenu();
        }
    }

    @Override
    public void removeOnActivityResultListener(ActivityResultHandler listener) {
        activityResultListeners.remove(listener);
    }

    @Override
    public void removePermissionCheckListener(PermissionCheckListener listener) {
        permissionListeners.remove(listener);
    }

    @Override
    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        // When the fragment is not added, the request is dropped and no result callback arrives.
        if (isAdded()) {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The loading dialog this screen shows while something loads, or null.
     */
    public Dialog loadingDialog;

    /**
     * Closes the loading dialog, if one is shown.
     */
    public void hideLoading() {
        // The field is cleared before dismissing, so a second call finds nothing to do.
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Tells the user that something failed, in a dialog with the message.
     */
    public void showError(CharSequence message) {
        // Does nothing once detached. The OK button only closes the dialog.
        Context context = getContext();
        if (context == null) {
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public final void updateNavigation() {
        // The checks run in a fixed order: no work for a screen inside a container, none without
        // an activity, and none when the parent already has a navigation target.
        if (this.getBelongingTalnolorViewContainer() != null) {
            return;
        }
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (parentView != null && parentView.getNavigationTarget() != null) {
            return;
        }
        FragmentContainerProvider navigationTarget = getNavigationTarget();
        if (navigationTarget != null) {
            AppUtils.runOnUiThread(new MultiTaskRunnable2(activity, navigationTarget, 4));
        }
    }

    public void setBelongingTalnolorViewContainer(TalnolorScreen parentViewContainer) {
        belongingContainer = parentViewContainer;
    }

    @Override
    public void setShowsDialog(boolean value) {
        showsDialog = value;
    }

    public void setTitle(int titleResId) {
        // Deferred with runWhenAttached, so a call before attach applies in onAttach.
        runWhenAttached(new SetTitleRunnable(this, titleResId));
    }

    public void setTitle(String title) {
        this.title = title;
        if (getBelongingTalnolorViewContainer() != null) {
            // The container forwards the title again to its own container, so the title climbs the
            // whole chain.
            getBelongingTalnolorViewContainer().setTitle(title);
        }
    }

    public boolean showsDialogOnTablets() {
        return false;
    }

    public boolean hidesAppBarOnShow() {
        return false;
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    @Override
    public int show(androidx.fragment.app.FragmentTransaction transaction, String tag) {
        // showsDialog is set before the add, so onAttach sees it and registers the dialog back
        // callback. The commit id is returned.
        this.showsDialog = true;
        transaction.add(this, tag);
        return transaction.commit();
    }

    public interface BackInterceptor {
        /**
         * Returns true when it handled the back press itself.
         */
        boolean run();
    }

    public class BackCallback extends BackPressCallback {
        public BackInterceptor backInterceptor = null;

        public BackCallback() {
            super(false);
        }

        @Override
        public void handleBack() {
            // If the interceptor declines, the callback disables itself before re-dispatching, so
            // the press goes to the next handler instead of looping back here. It stays disabled
            // until the next updateEnabled call. With no interceptor the press is consumed and
            // nothing happens.
            if (backInterceptor != null) {
                if (!backInterceptor.run()) {
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        }

        public void updateEnabled() {
            setEnabled(backInterceptor != null && isResumed());
        }
    }
}
