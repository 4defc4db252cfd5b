package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.tracking.Webbug
import talnolor.WalkDirectionsFlyout
import androidx.lifecycle.LifecycleOwner as ih1
import java.util.Locale

/**
 * The main component of the [Flyout], handles content, expandable and lifecycle.
 * While displayed, is added to the Maps [Flyout], remember to release it from the flyout.
 *
 */
@AnyThread
abstract class FlyoutProvider(
        protected val context: Context
) : ih1 {

    /**
     * The provider is already STARTED at construction. onResume moves it to RESUMED and onClose to
     * DESTROYED.
     */
    val lifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.STARTED
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Null while no flyout holds this provider, which makes release, detach and dispose no-ops.
     */
    internal var flyout: Flyout? = null

    /**
     * Flyouts with this provider type may be reused in some cases(same type structure, only new data).
     *
     * @return type
     */
    abstract fun getFlyoutType(): TalnolorDataTypes.FlyoutType

    /**
     * Returns the user readable type for tracking.
     * If not overidden, will return the name of the [getFlyoutType] as lowercase, as name is suitable.
     *
     * @return user readable type name
     */
    @WorkerThread
    open fun getTypeName(): String {
        // The enum constant name is lowercased independent of the device's locale.
        return getFlyoutType().name.lowercase(Locale.ROOT)
    }

    /**
     * Content view, should be valid for the whole lifecycle of the used flyout content.
     * Will be displayed as child below the header as soon as created.
     * May return the same or a new instance for the same params.
     *
     * @return content view
     */
    @UiThread
    abstract fun getContentView(): View?

    /**
     * Header view, should be valid for the whole lifecycle of the used flyout content.
     * May return the same or a new instance for the same params.
     *
     * @return header view
     */
    @UiThread
    abstract fun getHeaderView(): View?

    /**
     * Create a view from [getContentView] which is used to display in a container.
     *
     * The returned view will be attached to the window immediately.
     *
     * @param container holder
     * @return created view
     */
    @UiThread
    abstract fun createView(container: ViewGroup): View?


    /**
     * Method will be called after adding the created view from [createView] and [getContentView].
     *
     *
     * If [FlyoutProvider] implemen [LifecycleOwner] this method should return a [Fragment]
     * which is implementing this [LifecycleOwner] as the lifecycle state should be updated to [Lifecycle.State.RESUMED]
     * only after the fragment is placed in the layout.
     *
     * @return [Fragment] for this [FlyoutProvider]
     * @see [FlyoutProvider.onResume]
     */
    @UiThread
    abstract fun createFragment(): Fragment?

    /**
     * Will be called after adding the fragment from [createFragment]
     * to show the view for this flyout.
     */
    @MainThread
    @CallSuper
    open fun onResume(owner: ih1) {
        // Subclasses must call super here, or lifecycle observers never reach RESUMED.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Release the provider from the Flyout so it won't interact with it anymore.
     *
     * This will not detach the provider from a [Flyout] if it is still attached,
     * to detach the provider please call [detachFromFlyout] before.
     *
     */
    protected fun releaseFromFlyout() {
        // Acts only while this provider is still the flyout's current one, so a stale provider
        // cannot release its successor.
        if (flyout?.currentProvider == this) {
            flyout?.release(this)
        }
    }

    /**
     * The [Flyout] will detached this provider, but the provider will
     * still be released when the flyout was closed.
     * Uses [Flyout.detach] to detach.
     *
     */
    fun detachFromFlyout() {
        if (flyout?.currentProvider == this) {
            flyout?.detach(this)
        }
    }

    /**
     * Release the provider from the Flyout so it won't interact with it anymore
     * and the flyout will update it's state regarding to [Flyout.getCurrentProvider].
     * (Uses [Flyout.dispose]).
     */
    protected fun disposeProvider() {
        // Each step rechecks currentProvider. Dispose runs only if this provider is still current
        // after release and detach.
        releaseFromFlyout()
        detachFromFlyout()
        if (flyout?.currentProvider == this) {
            flyout?.dispose(this)
        }
    }

    /**
     * Tells the [Flyout] showing this provider that header or content changed, so it updates them.
     */
    protected fun notifyContentChanged() {
        if (flyout?.currentProvider == this) {
            flyout?.update()
        }
    }

    /**
     * Tells the [Flyout] showing this provider that the expanded content changed, so it updates it.
     */
    protected fun notifyExpandedContentChanged() {
        if (flyout?.currentProvider == this) {
            flyout?.update()
        }
    }

    /**
     * Provider supports collapsible states of the flyout.
     * If return false the flyout will permanently displays this provider as expanded (and header if defined),
     * else can collapse/expand between both states.
     * <br></br>
     * Depending on the return value the [Flyout] will render additional elements required by the collapsible state.
     *
     * @return true if provider supports collapse
     */
    abstract fun isCollapsible(): Boolean

    /**
     * Default and initial mode when the provider is first applied to the flyout.
     * By default collapsed, will not take effect if [isCollapsible] is false.
     *
     * @return initial mode of this Provider
     */
    @UiThread
    open fun getDefaultMode(): Flyout.Mode {
        return Flyout.Mode.COLLAPSED
    }

    /**
     * Provider supports a dismissible state of the flyout.
     * If return false the flyout will be attached permanently on the map and can only be released by the flyout.
     * This will NOT make the flyout unclosable, as the flyout can decide to close the flyout by itself.
     * <br></br>
     * Depending on the return value the [Flyout] will adapt the dismissible gestures.
     *
     * @return true if provider supports dismiss
     */
    @AnyThread
    open fun isDismissible(): Boolean {
        // Only WalkDirectionsFlyout instances are non-dismissible unless a subclass overrides
        // this.
        return this !is WalkDirectionsFlyout
    }

    /**
     * Method will be called if the state of the flyout is expanded.
     */
    @UiThread
    @CallSuper
    open fun onExpanded() {
        // The tracking event is sent only when isStateAllowed approves this argument. By default
        // it always does.
        if (isStateAllowed(1)) {
            Webbug.trackEvent("mapflyout-expanded")
        }
    }

    /**
     * Method will be called if the state of the flyout is collapsed.
     */
    @UiThread
    @CallSuper
    open fun onCollapsed() {
        if (isStateAllowed(2)) {
            Webbug.trackEvent("mapflyout-collapsed")
        }
    }

    /**
     * Method will be called if the state of the flyout is invisible.
     *
     * <br></br>**Warning:** [TalnolorDataTypes.FlyoutType] should be compatible to the
     * Contents of the current provider. Allowing a full reuse of the content.
     *
     * @param animated if the view will be animated
     * @param composeOnly compose only types will not trigger the visible size.
     */
    @UiThread
    @CallSuper
    open fun onClose(animated: Boolean, composeOnly: Boolean) {
        if (isStateAllowed(3)) {
            Webbug.trackEvent("mapflyout-closed")
        }
        // Tracking happens before the lifecycle ends. Once DESTROYED the registry cannot move
        // back, so a closed provider's lifecycle cannot be resumed.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * State should be triggered by the flyout.
     *
     * @param state state of the flyout to change
     * @return state of the flyout is allowed by this provider
     */
    open fun isStateAllowed(state: Int): Boolean {
        // Every state is allowed by default. Overriding this suppresses the tracking calls in
        // onExpanded, onCollapsed and onClose.
        return true
    }

    /**
     * Reset your Provider, all data of the provider must be cleared but the provider will not be released after this call.
     */
    @CallSuper
    open fun onReset() {}
}
