package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import de.talnolor.data.RegionPushAbo
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.UiUtils

/**
 * The region channels of the push center (its "manage region channels" menu entry): one switch
 * per region the server offers (server info), on while the user has a region subscription for it.
 * Switching a region on subscribes it at the push server and stores the subscription; switching it
 * off deletes it there and in the store. The requests run on a background thread.
 */
class PushRegionChannelsScreen : TalnolorScreen() {

    private var list: LinearLayout? = null

    init {
        setTitle(R.string.haf_push_manage_region_channels)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list = content
        return ScrollView(context).apply { addView(content) }
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "pushcenter-regions")
        ConcurrencyUtils.runOnBackgroundThread(Runnable { loadRegions() })
    }

    /** The stored region subscriptions by region id. */
    private fun subscribedRegions(): Map<Int, RegionPushAbo> {
        val dao = PushAboStore.getInstance().dao
        return dao.getAllAboIds().mapNotNull { id -> id?.let { dao.getAbo(it) as? RegionPushAbo } }
            .associateBy { it.regionId }
    }

    private fun loadRegions() {
        val subscribed = subscribedRegions()
        // Regions by name; their external id is the region id of a subscription.
        val regions = ServerInfoState.regions.entries
            .mapNotNull { (extId, name) -> extId.toIntOrNull()?.let { it to name } }
            .sortedBy { it.second }
        AppUtils.runOnUiThread(Runnable { showRegions(regions, subscribed.keys) })
    }

    private fun showRegions(regions: List<Pair<Int, String>>, subscribed: Set<Int>) {
        val content = list ?: return
        val context = context ?: return
        content.removeAllViews()
        for ((regionId, name) in regions) {
            val box = CheckBox(context)
            box.text = name
            box.isChecked = regionId in subscribed
            box.setOnClickListener {
                val enable = box.isChecked
                ConcurrencyUtils.runOnBackgroundThread(Runnable { setSubscribed(regionId, name, enable) })
            }
            content.addView(box)
        }
    }

    private fun setSubscribed(regionId: Int, name: String, enable: Boolean) {
        val context = context?.applicationContext ?: return
        val dao = PushAboStore.getInstance().dao
        try {
            if (enable) {
                val abo = RegionPushAbo(regionId)
                abo.regionName = name
                PushSubscriptions.subscribe(context, ApplicationContextRef(context), abo)
                dao.saveAbo(abo)
                Webbug.trackEvent("pushcenter-region-subscribed")
            } else {
                val abo = subscribedRegions()[regionId] ?: return
                if (abo.id.isNotEmpty()) {
                    val userId = PushRegistrationHandler.getInstance().getUserId(context)
                    HciCommunicator(context).execute(ApplicationContextRef(context), ConfigUtils.createFactory(context).buildSubscrDeleteRequest(userId, abo.id))
                }
                dao.deleteAbo(abo.id)
                Webbug.trackEvent("pushcenter-region-unsubscribed")
            }
        } catch (e: AboException) {
            AppUtils.runOnUiThread(Runnable { UiUtils.showToast(context, e.errorMessage) })
        } catch (e: Exception) {
            AppUtils.runOnUiThread(Runnable { UiUtils.showToast(context, e.message ?: context.getString(R.string.haf_error_unknown)) })
        }
        // The switches show the stored state again, also after a failed request.
        loadRegions()
    }
}
