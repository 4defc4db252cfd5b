package talnolor

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import com.google.android.gms.maps.model.TileOverlayOptions
import de.talnolor.android.DeepLinkHandler
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.maps.TileUrlProvider
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.putRequestParams
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several small tasks, selected by [kind].
 */
class ConnectionTaskRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    /**
     * Each kind casts first, second and third to fixed types, so a mismatched argument throws
     * ClassCastException. Any kind other than 0 to 4 runs the last branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The emoji library's background load of the default emoji font: first is the
                // context it loads for, second the library's callback, third the load executor.
                val context = first as Context
                val value = second as EmojiCompat.MetadataRepoLoaderCallback
                val localExecutor = third as ThreadPoolExecutor
                try {
                    val config = DefaultEmojiCompatConfig.create(context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    config.setLoadingExecutor(localExecutor)
                    // The font metadata is loaded by the library's own loader of this config.
                    EmojiCompat.init(config)
                } catch (error: Throwable) {
                    value.onFailed(error)
                    localExecutor.shutdown()
                }
            }
            1 -> {
                val self = first as DeepLinkHandler
                val departure = second as Connection?
                val requestParams = third as RequestParams?
                // The planner becomes the new root, as in ScreenFactory.Builder.showInNavigation with
                // a new task; the details screen is put on top of it.
                val screenFactory = ScreenFactory.Builder().create(self.navigationStack)
                val entry = screenFactory.createScreen()
                self.navigationStack.setState(entry)
                self.navigationStack.replaceView(screenFactory as TalnolorScreen, entry, 12)
                val activity: ComponentActivity? = self.activity
                val bundle = Bundle()
                if (requestParams != null) {
                    bundle.putRequestParams("de.talnolor.arguments.details.requestParams", requestParams)
                }
                val screen = ConnectionDetailsScreen()
                screen.arguments = bundle
                // Without both an activity and a departure, the details screen opens with no
                // connection handed to the view model.
                if (activity != null && departure != null) {
                    // hand the connection to the overview view model shared with the details screen
                    val scope = screen.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
                        ?: screen.talnolorViewModelScope()
                    val arguments = screen.requireArguments()
                    // The scope is written back so the screen later resolves the same view model.
                    arguments.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
                    val viewModelClass = if (arguments.getBoolean("de.talnolor.planner.overview.enable_groups")) {
                        GroupedConnectionOverviewViewModel::class.java
                    } else {
                        DefaultConnectionOverviewViewModel::class.java
                    }
                    scopedViewModelProvider(activity, screen, scope).get(viewModelClass)
                        .selectConnection(departure, null)
                }
                self.navigationStack.replaceView(screen, entry, 7)
                // The dialog closes only after the details screen is attached.
                self.dialog?.dismiss()
            }
            2 -> {
                val self = first as GoogleMapComponent
                val provider = second as TileUrlProvider
                val options = third as TileOverlayOptions
                GoogleMapComponent.loadTileOverlay(self, provider, options)
            }
            3 -> {
                val self = first as PushSubscriptionsFragment
                val deleteContent = second as String?
                val abo = third as MonitorSubscription
                val builder = AlertDialog.Builder(self.requireContext())
                // A null message shows the dialog without text.
                builder.setMessage(deleteContent)
                builder.setPositiveButton(R.string.haf_ok, DialogClickHandler(self, abo, 3))
                // A null listener makes Cancel only close the dialog.
                builder.setNegativeButton(R.string.haf_cancel, null)
                builder.show()
            }
            4 -> {
                val self = first as ConnectionDetailsScreen
                val loadingView = second as BaseNavigator
                val detailsText = third as Connection
                val requestParams = self.requestParams
                LocationRegistry.init()
                var showNotifyMe = false
                if (TalnolorAppConfig.instance2.hasPushFlag(1) &&
                    detailsText.subscriptionState != TalnolorDataTypes.SubscriptionState.NO &&
                    requestParams != null &&
                    !PushAboStore.getInstance().hasAboFor(detailsText)
                ) {
                    // offered once the connection has a section that is not an individual one
                    for (i in 0 until detailsText.sectionCount) {
                        // True once any section is not an FootwalkSection. For example,
                        // [individual, public] gives true, and zero sections leave it false.
                        showNotifyMe = showNotifyMe || detailsText.getSection(i) !is FootwalkSection
                    }
                }
                // The result is applied on the UI thread, since views may only be changed there.
                AppUtils.runOnUiThread(NotifyMeButtonUpdater(self, showNotifyMe, detailsText, loadingView))
            }
            else -> {
                val self = first as ConnectionDetailsScreen
                val abo = second as MonitorSubscription?
                val aboId = third as String?
                // An abo passed in is used directly. Otherwise it is looked up by aboId, and
                // subscribe is told which case applied.
                val target = abo ?: PushAboStore.getInstance().getAbo(aboId!!)
                target!!.partDescription = self.pendingLocationId
                // A stored abo is edited, a new one is created by the edit screen.
                self.pushEditViewModel!!.populateFrom(target, abo == null)
                AppUtils.runOnUiThread(Runnable { self.showPushAboScreen() })
            }
        }
    }
}
