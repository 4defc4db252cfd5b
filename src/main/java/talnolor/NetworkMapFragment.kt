/*
 * Screen that lists network map plans through a GroupAdapter and lets the user refresh, open, act
 * on and delete them. The view is built once, in the first onCreateView call. The adapter is
 * attached either at once, or only after OfflinePlanLoaderThread has copied every plan bundled as
 * a tile asset and not yet downloaded. Plan lists from the manager's LiveData are filtered and
 * pushed into the adapter. onStart and onStop bind and unbind the adapter's service connection, so
 * adapter must already be set by onCreateView.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.AssetManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.tracking.Webbug
import de.talnolor.utils.StreamUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import java.io.File
import java.io.InputStream

class NetworkMapFragment : TalnolorScreen() {

    /**
     * Kept across view recreation: once set, later onCreateView calls skip the setup block and
     * return this same hierarchy.
     */
    var rootView: View? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null

    var adapter: GroupAdapter? = null

    var selectedPlan: NetworkMap? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = context.getString(de.talnolor.spf.R.string.haf_nav_title_network_map)

        recreateOnProcessRestoreRequired = true
        // The refresh menu action is only added when the config enables the refresh button and the
        // app is not in OFFLINE_ONLY mode.
        if (MainConfig.getInstance().isButtonRefreshEnabled() && !MainConfig.getInstance().getBoolean("OFFLINE_ONLY", false)) {
            addMenuAction(RefreshMenuAction(MenuAction.PRIORITY_HIGHEST, Runnable { this.refreshPlans() }))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_network_overview, container, false)

            swipeRefreshLayout = rootView!!.findViewById(de.talnolor.spf.R.id.swipe_refresh)
            swipeRefreshLayout?.let { swipeRefreshLayout ->
                swipeRefreshLayout.setOnRefreshListener(RefreshListener())
                SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
                // Pull to refresh follows the same rule as the menu action: its config flag must
                // be on and OFFLINE_ONLY must be off.
                swipeRefreshLayout.isEnabled = MainConfig.getInstance().isPullToRefreshEnabled() && !MainConfig.getInstance().getBoolean("OFFLINE_ONLY", false)
            }

            recyclerView = rootView!!.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_networkplans).apply {
                this.layoutManager = LinearLayoutManager(inflater.context)
            }
            recyclerView!!.addItemDecoration(object : ListDividerDecoration(inflater.context) {
                override fun hasDivider(position: Int): Boolean {
                    // Reads adapter lazily at draw time; adapter is assigned further down in this
                    // same call, before any drawing can happen.
                    return !adapter!!.positionsWithoutDivider.contains(position)
                }
            })

            val arguments = requireArguments()
            adapter = GroupAdapter(requireContext(), arguments.getString("EXTRA_GROUP_PREFIX"), arguments.getBoolean("EXTRA_SHOW_GROUPKEY"))
            // plans that are shipped as asset but not yet stored locally are copied before the list is shown
            val startOffline = MainConfig.getInstance().getBoolean("NETWORKMAP_INIT_OFFLINE_PLANS", false) && (0 until adapter!!.itemCount).any { adapter!!.getItemViewType(it) == 0 && (adapter!!.getItem(it) as NetworkMap).let { plan -> plan.isOfflineEnabled() && hasTilesAsset("${plan.getId()}.zip") && !plan.isDownloaded() } }
            // When startOffline is true the RecyclerView gets no adapter yet and stays empty until
            // the loader thread attaches it. Example: three plans, one offline-enabled with an
            // asset tiles/<id>.zip and not downloaded, gives true.
            if (startOffline) {
                OfflinePlanLoaderThread().start()
            } else
                recyclerView!!.adapter = adapter
            val groupAdapter = adapter!!
            groupAdapter.clickListener = PlanClickListener(this, 8)
            groupAdapter.deleteListener = DeleteListener()
            // The line map of a plan is shown by the screen's callbacks (MultiCallbackListener).
            groupAdapter.actionListener = MultiCallbackListener(this, 0)
            // Without plans loaded so far, the list is loaded at once, as a refresh.
            if (NetworkMapManager.getPlans(requireContext(), null, null).isEmpty()) {
                // Posting defers the refresh until onCreateView has returned and the view is in
                // place.
                rootView!!.post(ActionRunnable2(this, 9))
            }
        }

        val manager = NetworkMapManager.getInstance(requireContext())
        // A new observer is added on every onCreateView call, but it is tied to
        // viewLifecycleOwner, so it is removed when that view's lifecycle ends.
        Transformations.map(manager.plans) { plans -> manager.filterPlans(plans, null, null) }.observe(viewLifecycleOwner, Observer { planList ->
            adapter!!.updatePlans(planList)
        })

        return rootView
    }

    override fun onResume() {
        super.onResume()

        Webbug.trackScreen(requireActivity(), "networkmaps-main")
    }

    override fun onStart() {
        super.onStart()
        val groupAdapter = adapter!!
        val serviceConnector = groupAdapter.serviceConnector
        val context = groupAdapter.context
        // BIND_AUTO_CREATE creates the NetworkMapCache service if it is not running. The same
        // provider object must be passed to unbindService in onStop.
        context.bindService(Intent(context, NetworkMapCache::class.java), serviceConnector.provider, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        val groupAdapter = adapter!!
        val serviceConnector = groupAdapter.serviceConnector
        val context = groupAdapter.context
        // Pairs with the bind in onStart, so there is one bind per start/stop cycle.
        context.unbindService(serviceConnector.provider)
    }

    /**
     * Only checks that tiles/<resName> can be opened from the APK assets. Any exception, such as a
     * missing file, yields false, and the stream is closed in finally in both cases.
     */
    fun hasTilesAsset(resName: String): Boolean {
        var assets: AssetManager = requireContext().assets
        var `is`: InputStream? = null
        return try {
            `is` = assets.open("tiles${File.separator}$resName")
            true
        } catch (e: Exception) {
            false
        } finally {
            StreamUtils.closeStream(`is`)
        }
    }

    /**
     * Both callbacks do the same thing: they reload the adapter and stop the spinner on the main
     * thread, because they may be called from the download thread. With an empty
     * NETWORKMAP_SERVER_URL nothing is downloaded and only the spinner is stopped.
     */
    fun refreshPlans() {
        val ctx = requireContext()
        val onDownloadCallback: LoadDataCallback = object : LoadDataCallback {
            override fun onLoadingComplete() {
                Handler(Looper.getMainLooper()).post { this@NetworkMapFragment.adapter!!.reload(); swipeRefreshLayout?.isRefreshing = false }
            }

            override fun onLoadingError(error: LoadError) {
                Handler(Looper.getMainLooper()).post { this@NetworkMapFragment.adapter!!.reload(); swipeRefreshLayout?.isRefreshing = false }
            }
        }

        if (!MainConfig.getInstance().settings.getString("NETWORKMAP_SERVER_URL", "").isEmpty()) {
            Thread(ActionRunnable(ctx, onDownloadCallback, 8)).start()
        } else {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            refreshPlans()
        }
    }

    /**
     * Starts one MapLoader per bundled plan and counts loaders started against callbacks received.
     * Both counters are guarded by lock, and run blocks until the two are equal.
     */
    inner class OfflinePlanLoaderThread : Thread(), LoadDataCallback {
        var startedCount = 0
        var finishedCount = 0
        val lock = java.lang.Object()
        val loaderContext: Context?
        val outer: NetworkMapFragment get() = this@NetworkMapFragment

        override fun onLoadingComplete() {
            synchronized(lock) {
                // The last callback wakes run. Example: with two loaders started, the first
                // callback makes finishedCount 1 and does not notify; the second makes it 2, which
                // equals startedCount, so it notifies.
                if (++finishedCount == startedCount) {
                    lock.notify()
                }
            }
        }

        override fun onLoadingError(error: LoadError) {
            synchronized(lock) {
                if (++finishedCount == startedCount) {
                    lock.notify()
                }
            }
        }

        init {
            // The fragment's context is taken when the thread object is created on the main
            // thread, and it is passed to every MapLoader.
            loaderContext = context
        }

        override fun run() {
            if (!MainConfig.getInstance().getBoolean("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
                return
            }

            if (swipeRefreshLayout != null) {
                // run executes off the main thread, so the spinner is changed through a
                // main-looper Handler.
                Handler(Looper.getMainLooper()).post { swipeRefreshLayout!!.isRefreshing = true }
            }

            for (i in 0 until adapter!!.itemCount) {
                if (adapter!!.getItemViewType(i) != 0) {
                    continue
                }

                val plan = adapter!!.getItem(i) as NetworkMap
                // Uses the same selection rule as startOffline in onCreateView: offline-enabled,
                // with a tiles asset, and not yet downloaded.
                if (!plan.isOfflineEnabled() || !hasTilesAsset("${plan.getId()}.zip") || plan.isDownloaded()) continue

                // The parent directory is created only once, from the first matching plan's file
                // path. If it cannot be created the loop stops before any loader starts.
                if (startedCount == 0) {
                    val dir = File(plan.getFilePath()).parentFile
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        break;
                    }
                }

                // The count is raised before the loader starts, so a fast callback cannot push
                // finishedCount past startedCount and cause an early wake-up.
                synchronized(lock) { ++startedCount }
                MapLoader(loaderContext, plan.DownloadCallback(this), plan.CopyCallback(null)).start()
            }

            synchronized(lock) {
                try {
                    // The loop re-checks the condition, so it skips waiting when nothing was
                    // started or every loader already finished. An interrupt ends the wait, and
                    // the thread moves on to the update pass.
                    while (finishedCount < startedCount) {
                        lock.wait()
                    }
                } catch (ie: InterruptedException) {
                }
            }

            // Second pass after all copies are done: each offline-enabled plan that reports
            // needsUpdate starts its update.
            for (i in 0 until adapter!!.itemCount) {
                if (adapter!!.getItemViewType(i) == 0) {
                    val plan = adapter!!.getItem(i) as NetworkMap
                    if (plan.isOfflineEnabled() && plan.needsUpdate()) {
                        plan.startUpdate()
                    }
                }
            }

            // Attaching the adapter here is what makes the list visible when startOffline held.
            // notifyDataSetChanged also refreshes the download states changed by the copies.
            Handler(Looper.getMainLooper()).post {
                adapter!!.notifyDataSetChanged()
                recyclerView!!.adapter = adapter
                swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    inner class DeleteListener : GroupAdapter.OnDeleteListener {
        val fragment: NetworkMapFragment
            get() = this@NetworkMapFragment

        override fun onDelete(plan: NetworkMap) {
            // Only downloaded plans get a confirmation dialog; a delete request for any other plan
            // does nothing.
            if (plan.isDownloaded()) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(de.talnolor.spf.R.string.haf_network_delete_message)
                builder.setNegativeButton(de.talnolor.spf.R.string.haf_cancel) { dialog, which -> }
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok) { dialog, which ->
                    if (StreamUtils.deleteCache(File(plan.getFilePath())))
                        // The list is refreshed only if deleteCache reports success.
                        adapter!!.notifyDataSetChanged()
                }
                builder.create().show()
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
