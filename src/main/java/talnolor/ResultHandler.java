package talnolor;

/**
 * An observer of a navigator (BaseNavigator.addObserver): told of navigation events and of the
 * progress along the connection. Listeners override the one of the names below that they use;
 * each passes on to the next, so a call under any earlier name reaches it:
 * handle, onNavigationEvent, onEvent, onTap for events, and onUpdate, onNavigationProgress,
 * onProgress, onConnectionIndexChanged, onChanged for the progress (section index and step).
 */
public interface ResultHandler extends INavigationListener {

    default boolean handle(NavigationEvent event) {
        return onNavigationEvent(event);
    }

    @Override
    default boolean onNavigationEvent(NavigationEvent event) {
        return onEvent(event);
    }

    default boolean onEvent(NavigationEvent event) {
        return onTap(event);
    }

    default boolean onTap(NavigationEvent event) {
        return false;
    }

    default void onUpdate(int sectionIndex, int sectionStep) {
        onNavigationProgress(sectionIndex, sectionStep);
    }

    default void onNavigationProgress(int sectionIndex, int sectionStep) {
        onProgress(sectionIndex, sectionStep);
    }

    default void onProgress(int sectionIndex, int sectionStep) {
        onConnectionIndexChanged(sectionIndex, sectionStep);
    }

    default void onConnectionIndexChanged(int sectionIndex, int stopIndex) {
        onChanged(sectionIndex, stopIndex);
    }

    default void onChanged(int sectionIndex, int stopIndex) {
    }
}
