/*
 * Runs one of several unrelated actions picked by the integer type, casting target and argument to
 * whatever that branch expects, so a mismatched pair fails at run time with a ClassCastException.
 * Some branches do blocking work, such as reconstructing a connection or downloading a
 * configuration, and then hand their results to the UI thread through AppUtils.runOnUiThread or a
 * main-looper Handler. Other branches show dialogs or toasts, or change fragment state directly,
 * so they depend on the thread the caller uses. Type values 8 and 11 to 13 have no branch of their
 * own and fall into the else branch, which treats argument as a Connection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import de.talnolor.android.DeepLinkHandler
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getOrThrow
import org.json.JSONObject

/**
 * Runs one of several small tasks, selected by [type], on [target] with [argument].
 */
class MultiTaskRunnable4(val target: Any?, val argument: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                (target as ExtensionEmbeddingBackend.SplitListenerWrapper).callback.accept(argument as List<SplitInfo>)
            }
            // The key of the map entry, not its value, is the subscribable, and the listener
            // passed to it may be null.
            1 -> {
                ((target as Map.Entry<*, *>).key as Subscribable).subscribe(argument as SubscriptionListener<SubscriptionData>?)
            }
            2 -> {
                val handler = target as DeepLinkHandler
                val params = argument as ConnectionRequestParams
                // Any Throwable from reconstruct or getOrThrow lands in the catch below, so
                // failures and exceptions take the same path.
                val cr = try {
                    ConnectionReconstruction.reconstruct(handler.context, params).getOrThrow()
                } catch (e: Throwable) {
                    // On failure the dialog, if any, is dismissed and the failure runnable is
                    // queued, and the return skips the success dispatch.
                    handler.dialog?.dismiss()
                    AppUtils.runOnUiThread(RunnableDispatcher(handler, 1))
                    return
                }
                // The reconstructed connection and the original params reach the UI thread
                // together in one runnable.
                AppUtils.runOnUiThread(ConnectionTaskRunnable(handler, cr, params, 1))
            }
            3 -> {
                val task = target as WhatsNewTask
                val activity = argument as Activity
                val b = WhatsNewDialogBuilder(activity)
                // The dismiss listener is attached before show, so the task is notified of any
                // dismissal of this dialog.
                b.dialog.setOnDismissListener(DismissListener(task))
                Webbug.trackScreen(activity, "whatsnew")
                b.dialog.show()
            }
            // A null interceptor clears any previous one, and the enabled state is refreshed
            // before the callback is registered with the screen as its lifecycle owner.
            4 -> {
                (target as TalnolorScreen).backCallback.backInterceptor = argument as TalnolorScreen.BackInterceptor?
                (target).backCallback.updateEnabled()
                (target).requireActivity().onBackPressedDispatcher.addCallback(target, (target).backCallback)
            }
            5 -> {
                (target as MapViewModel.LocationCallback).handleLocation(argument as Location)
            }
            // A null response leaves style, ld, bbox and the loading flag untouched. An exception
            // clears the loading flag and reports failure to the listener on the UI thread.
            6 -> {
                val layer = target as ReachabilityLayer
                val name = argument as String?
                try {
                    val context = layer.context
                    val bytes = ApplicationContextRef(context).download(UrlBuilder.resolveUrl(layer.context, name), null, HttpMethod.GET).toByteArray()
                    if (bytes != null) {
                        // The body is decoded as UTF-8, and malformed JSON throws into the catch
                        // below.
                        val json = JSONObject(String(bytes, charset("UTF-8")))
                        // Passing a null fallback to optString leaves the fields null when the
                        // keys are missing.
                        layer.layerName = json.optString("style", null)
                        layer.ldParameter = json.optString("ld", null)
                        layer.parseBounds(json, "bbox")
                        // The bounds are parsed just before this check, so it sees the new bbox,
                        // and invalid bounds post code 16 to the main looper instead of notifying
                        // the result listener.
                        if (layer.hasInvalidBounds()) {
                            Handler(Looper.getMainLooper()).post(MapLoadedRunnable(layer, 16))
                        } else {
                            // The current listener is taken and cleared before dispatch, so only
                            // the one present at this point is handed to the UI thread.
                            val listeners = layer.resultListener
                            layer.resultListener = null
                            AppUtils.runOnUiThread(TwoArgRunnable(layer, listeners, 10))
                        }
                        // The flag is cleared only after the dispatch has been queued.
                        layer.calculating = false
                    }
                } catch (e: Exception) {
                    // errors while loading the configuration end the calculation as failed
                    layer.calculating = false
                    AppUtils.runOnUiThread(Runnable { layer.notifyResult(false) })
                }
            }
            7 -> {
                with (target as JourneyMapController.CameraAnimator) {
                    when {
                        // With keepZoom set, the animator stops without moving, and otherwise the
                        // pending flag is cleared before the camera moves to the target, which may
                        // be null.
                        this.keepZoom -> stop()
                        else -> {
                            isPending = false
                            moveCamera(false, argument as JourneyMapController.JourneyTarget?)
                        }
                    }
                }
            }
            9 -> {
                val fragment = target as NewsFeedFragment
                // Reading value initialises the lazy view model on first access, on this thread.
                val viewModel = (argument as Lazy<NewsFeedViewModel>).value
                // requireContext throws when the fragment has no context, before reload is
                // reached.
                val context = fragment.requireContext()
                viewModel.reload(context)
            }
            10 -> {
                val screen = target as PushCenterMainScreen
                screen.setRefreshEnabled(false)
                Toast.makeText(screen.context, argument as CharSequence?, Toast.LENGTH_SHORT).show()
            }
            14 -> {
                with(target as ConnectionDetailsScreen) {
                    with(AlertDialog.Builder(requireContext())) {
                        setTitle(de.talnolor.spf.R.string.haf_pushdialog_title)
                        // Each connection becomes one title in list order, so a clicked index
                        // points to the same position in argument, which the click listener also
                        // receives.
                        setItems((argument as List<Connection>).map { ConnectionTitleFunction.INSTANCE.invoke(it) }.toTypedArray(), DialogActionClickListener(argument, 5)
                        )
                        setOnDismissListener(ConnectionDismissListener(target))
                        create().show()
                    }
                }
            }
            15 -> {
                with(target as ConnectionDetailsScreen) {
                    // A null subscription does nothing, and otherwise the subscription screen is
                    // pushed with the push flag.
                    if (argument != null) {
                        (viewNavigator as ScreenNavigation).showScreen(
                            PushAboScreen.newInstance(
                                argument as MonitorSubscription
                            ), ScreenNavigation.FLAG_PUSH)
                    }
                }
            }
            else -> {
                val connection = argument as Connection

                with(target as ConnectionDetailsScreen) {
                    // A pending location requires confirmation first, where OK hands the screen
                    // and connection to the click handler, while without one the subscription
                    // starts at once.
                    if (pendingLocationId != null) {
                        with(AlertDialog.Builder(requireContext())) {
                            setTitle(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert)
                            setMessage(StringUtils.getConSubscriptionMessage(requireContext(), pendingLocationId))
                            setPositiveButton(de.talnolor.spf.R.string.haf_ok, DialogClickHandler(target, connection, 4))
                            setNegativeButton(de.talnolor.spf.R.string.haf_cancel, CancelClickListener.INSTANCE)
                            show()
                        }
                    } else {
                        subscribeConnectionPush(connection)
                    }
                }
            }
        }
    }
}
