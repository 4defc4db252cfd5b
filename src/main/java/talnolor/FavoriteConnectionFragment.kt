/*
 * Shows one favorite connection as a page: the first onCreateView inflates and wires the views,
 * then calls loadConnection. loadConnection either replays an outcome stored in resultCache under
 * requestParams, or starts a one-result search whose CacheCallbackHandler records the outcome in
 * resultCache and passes it on. Either way the outcome reaches SearchCallback, which shows errors,
 * cancels and empty lists as messages through showMessage and posts non-empty lists to
 * ConnectionDisplayRunnable on the UI thread. useCache is cleared after every load, so only the
 * first load can use the cache. Tapping the page starts a new search behind a cancelable wait
 * dialog and keeps its job in searchJob.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import de.talnolor.android.R
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.MemoryLeakFragmentCounter

class FavoriteConnectionFragment(val screenNavigator: TalnolorViewHost, val requestParams: RequestParams, val searchListener: FavoriteConnectionPager.Listener?, val resultCache: FavoriteConnectionCache, useCache: Boolean) : Fragment() {

    /**
     * True only until the first loadConnection call; every later call starts a fresh search.
     */
    var useCache: Boolean
    var rootView: ViewGroup? = null
    var connectionView: ConnectionView? = null
    var loadingView: View? = null
    var errorText: TextView? = null
    var noContentLayout: FrameLayout? = null
    var searchJob: JobHandle? = null

    init {
        this.useCache = useCache
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    fun loadConnection() {
        val searchCallbackHandler = SearchCallback()
        val context = requireContext()
        // The cache path needs both a state and args for requestParams; if either is missing,
        // SearchCallback gets no call at all.
        if (useCache) {
            // replay the stored outcome of an earlier search for these parameters
            val state = resultCache.results[requestParams]?.state
            if (state != null) {
                val args = resultCache.results[requestParams]?.args
                if (args != null) {
                    // Branches on the state's position: 0 replays an error, using an empty
                    // LoadError message when the first argument is not a LoadError; 1 replays a
                    // cancel; 2 replays a result, taking the request and the list from the first
                    // two arguments, each null when absent or of another type.
                    when (state.ordinal) {
                        0 -> {
                            val error = args.firstOrNull() as? LoadError
                            searchCallbackHandler.onError(error ?: LoadError(""))
                        }
                        1 -> searchCallbackHandler.onCancel()
                        2 -> searchCallbackHandler.onResult(args.getOrNull(0) as? ConnectionSearch.Request, args.getOrNull(1) as? ConnectionList)
                        3 -> {
                            val connection = args.getOrNull(0) as Connection
                            val connectionList = args.getOrNull(1) as? ConnectionList
                        }
                    }
                }
            }
        } else {
            // The search runs with locationQuery, set to one forward and no backward result, no
            // extended search and no resumption, while the outcome is stored under the unchanged
            // requestParams, the same key the cache path reads.
            val locationQuery: RequestParams = RequestParams(requestParams)
            locationQuery.backwardCount = 0
            locationQuery.forwardCount = 1
            locationQuery.extendedSearch = false
            locationQuery.resumeSearch = false
            val connectionRequest: ConnectionService = ConnectionServiceFactory.createService(context, locationQuery)
            connectionRequest.addListener(CacheCallbackHandler(resultCache, requestParams, searchCallbackHandler))
            connectionRequest.start()
        }
        // Reset on both paths, so a repeated call never replays the cache.
        useCache = false
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Because rootView is kept, a recreated view reuses the same views and loadConnection runs
        // only once per fragment instance.
        if (rootView == null) { // inflate the page only once
            rootView = layoutInflater.inflate(R.layout.haf_fragment_favorite_connection_page, viewGroup, false) as ViewGroup
            rootView?.setOnClickListener(SearchClickListener())
            val headerView: ConnectionOverviewHeaderView? = rootView?.findViewById(de.talnolor.spf.R.id.favorite_connection_header)
            headerView?.favoriteAllowed = false
            headerView?.setData(requestParams)
            connectionView = rootView?.findViewById(de.talnolor.spf.R.id.favorite_connection_content)
            noContentLayout = rootView?.findViewById(de.talnolor.spf.R.id.favorite_connection_layout_no_content)
            // The no-content layout and the loading indicator both start visible; the search
            // outcome arrives later through the callbacks.
            noContentLayout?.visibility = View.VISIBLE
            loadingView = rootView?.findViewById(de.talnolor.spf.R.id.favorite_connection_content_loading)
            loadingView?.visibility = View.VISIBLE
            errorText = rootView?.findViewById(de.talnolor.spf.R.id.favorite_connection_content_text_error)
            loadConnection()
        }
        return rootView
    }

    inner class SearchClickListener : View.OnClickListener { // listener to start favorite connection search
        override fun onClick(view: View) {
            searchListener?.onSearchStarted()
            val fragment = this@FavoriteConnectionFragment
            val progressDialog = AlertDialog.Builder(fragment.requireContext())
                    .setMessage(de.talnolor.spf.R.string.haf_universallink_wait)
                    .setCancelable(true)
                    .setOnCancelListener(DialogCancelListener(fragment, 0))
                    .show()
            val context = fragment.requireContext()
            val callback = SearchResultCallback(fragment, progressDialog, 2)
            // The task starts through launchWhenStarted on the fragment's lifecycle scope, and its
            // results go to SearchResultCallback along with the dialog.
            fragment.searchJob = UrlUtils.getLifecycleScope(fragment).launchWhenStarted(ConnectionSearchTask(callback, context, null))
        }
    }

    companion object {
        @JvmStatic
        fun showMessage(favoriteConnectionFragment: FavoriteConnectionFragment, isConnection: Boolean, charSequence: CharSequence) {
            // Posting through AppUtils.runOnUiThread lets search callbacks call showMessage from
            // any thread.
            AppUtils.runOnUiThread(MessageDisplayRunnable(favoriteConnectionFragment, isConnection, charSequence, 1))
        }
    }

    inner class SearchCallback : ConnectionSearchCallback() { // callbacks to handle the search results
        override fun onError(error: LoadError) {
            // requireContext throws once the fragment is detached, so the error is dropped when
            // the fragment is not added.
            if (isAdded) {
                showMessage(this@FavoriteConnectionFragment, false, ErrorMessageFormatter.formatErrorForOutput(requireContext(), error))
            }
        }

        override fun onResult(requestParams: ConnectionSearch.Request?, connectionList: ConnectionList?) {
            // A null list is ignored, and nothing is shown.
            if (connectionList != null) {
                if (isAdded) {
                    // An empty list is turned into an error carrying the no-connection text, so it
                    // shows through the same message path as other errors.
                    if (connectionList.connectionCount() < 1) {
                        this.onError(LoadError(requireContext().getString(de.talnolor.spf.R.string.haf_no_connection)))
                    } else {
                        AppUtils.runOnUiThread(ConnectionDisplayRunnable(this, connectionList, 7))
                    }
                }
            }

        }

        override fun onCancel() {
            if (isAdded) {
                showMessage(this@FavoriteConnectionFragment, false, getString(de.talnolor.spf.R.string.haf_search_cancelled))
            }
        }
    }

}
