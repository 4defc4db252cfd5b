/*
 * Abstract bridge over a transition framework whose transitions are handled as plain Objects.
 * Subclasses supply cloning, merging, target editing and delayed start, while the shared code here
 * computes a view's on-screen bounds and gathers views that carry a transition name. Both shared
 * routines read attachment state and transition names through the ViewSupport helpers.
 * collectTransitionViews and containsView work together so that duplicate checks cover only the
 * entries that were in the list before the call.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

@SuppressLint("UnknownNullness")
public abstract class FragmentTransitionHelper {

    /**
     * Writes the view's screen rectangle into rect, and leaves rect untouched when the view is not
     * attached to a window. It starts from the view's own size, applies each transform matrix and
     * position offset while climbing through every View ancestor, then adds the root view's screen
     * location and rounds to whole pixels.
     */
    public void calculateBoundsOnScreen(View view, Rect rect) {
        WeakHashMap<View, ViewAnimation> animators = ViewSupport.animators;
        if (!ViewSupport.attachState.isAttachedToWindow(view)) {
            return;
        }
        RectF bounds = new RectF();
        bounds.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(bounds);
        bounds.offset((float) view.getLeft(), (float) view.getTop());
        // Each ancestor first undoes its scroll, then applies its own matrix, then adds its
        // position, in the same order the parent draws its child. Example: a child at left 10,
        // inside a parent at left 5 scrolled by 30, ends at 10 - 30 + 5 = -15 before the root
        // offset is added.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            bounds.offset((float) (-parentView.getScrollX()), (float) (-parentView.getScrollY()));
            parentView.getMatrix().mapRect(bounds);
            bounds.offset((float) parentView.getLeft(), (float) parentView.getTop());
        }
        int[] rootLocation = new int[2];
        // Index 0 receives the root's screen x and index 1 its screen y, turning window-relative
        // bounds into screen coordinates.
        view.getRootView().getLocationOnScreen(rootLocation);
        bounds.offset((float) rootLocation[0], (float) rootLocation[1]);
        rect.set(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
    }

    public abstract boolean canHandle(Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract Object mergeTransitions(Object first, Object second, Object third);

    public abstract Object mergeTransitionsTogether(Object first, Object second, Object third);

    /**
     * Treats a null list the same as an empty one.
     */
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object transition);

    /**
     * By default it ignores fragment, transition and signal and runs the runnable at once. The
     * runnable must be an androidx.fragment.app.k, or the cast throws ClassCastException.
     */
    public void runTransitionCallback(Fragment fragment, Object transition, CancelSignal signal, Runnable runnable) {
        ((androidx.fragment.app.k) runnable).run();
    }

    public abstract void swapTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets);

    public abstract void addTargets(Object transition, ArrayList<View> views);

    public abstract void addTarget(Object transition, View view);

    public abstract void excludeTarget(Object transition, View view, ArrayList<View> views);

    public abstract void removeTarget(Object transition, View view);

    public abstract void replaceTargets(Object transition, View view, ArrayList<View> views);

    public abstract void setEpicenterRect(Object transition, Rect rect);

    /**
     * Appends view only if it has a transition name. It then expands, in order, every entry added
     * by this call that is a ViewGroup, appending its direct children that have a transition name.
     * If view itself has no name, nothing is added. Children of unnamed groups are never reached,
     * and a view already in the list before the call is not added again.
     */
    public static void collectTransitionViews(List<View> list, View view) {
        int size = list.size();
        if (containsView(list, view, size)) {
            return;
        }
        WeakHashMap<View, ViewAnimation> animators = ViewSupport.animators;
        if (ViewSupport.transitions.getTransitionName(view) != null) {
            list.add(view);
        }
        // list.size() is reread on each pass, so children appended inside the loop are expanded in
        // turn.
        for (int index = size; index < list.size(); index++) {
            View current = list.get(index);
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                int childCount = group.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childAt = group.getChildAt(childIndex);
                    if (!containsView(list, childAt, size)) {
                        if (ViewSupport.transitions.getTransitionName(childAt) != null) {
                            list.add(childAt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by identity and looks only at the first limit entries; entries from index limit
     * onward are ignored.
     */
    public static boolean containsView(List<View> list, View view, int limit) {
        for (int index = 0; index < limit; index++) {
            if (list.get(index) == view) {
                return true;
            }
        }
        return false;
    }

    public abstract void mergeAllTransitions(Object transition, Object enterTransition, ArrayList<View> enterViews, Object exitTransition, ArrayList<View> exitViews, Object sharedTransition, ArrayList<View> sharedViews);

    public abstract Object copyTransition(Object transition);
}
