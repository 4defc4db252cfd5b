/*
 * A home screen card for the current connection. It picks the active connection or, failing that,
 * a suitable history entry, then requests it again from the network to show fresh data. refresh
 * chooses the connection, starts the request with a ConnectionCallback and shows a loading state.
 * The callback updates the repositories; on success, error or cancel, it posts a connection to
 * setContent on the UI thread. When nothing can be requested (no connection found, or the device
 * is offline), setContent is called at once with whatever was found, which may be null.
 */
package de.talnolor.home.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils
import talnolor.ChecksumUtils
import talnolor.Connection
import talnolor.ConnectionHistoryList
import talnolor.ConnectionHistoryStore
import talnolor.ConnectionList
import talnolor.ConnectionRepository
import talnolor.ConnectionRequestCallback
import talnolor.ConnectionRequestFactory
import talnolor.ConnectionRequestParams
import talnolor.Flaggable
import talnolor.TalnolorDateTime
import talnolor.HistoryEntries
import talnolor.HomeModuleRefreshable
import talnolor.HistoryEntry
import talnolor.LoadError
import talnolor.LocationRegistry
import talnolor.PaneSizeUtils
import talnolor.TaskRunnable

open class HomeModuleActiveConnectionView(context: Context) : HomeModuleView(context, null, 0), HomeModuleRefreshable {
    var favoriteConnectionsContent: LinearLayout? = null
    var loadingIndicator: ProgressBar? = null
    var headerView: ConnectionOverviewHeaderView? = null
    var contentView2: ConnectionView? = null
    var noContentLayout: FrameLayout? = null
    var errorText: TextView? = null

    /**
     * The view starts in the empty state: the connection view is hidden, and the no-content layout
     * shows the "none" message until refresh decides otherwise.
     */
    init {
        inflateContent(R.layout.haf_view_home_module_active_connection)
        favoriteConnectionsContent = findViewById(de.talnolor.spf.R.id.home_module_favorite_connections_content)
        loadingIndicator = findViewById(de.talnolor.spf.R.id.favorite_connection_content_loading)
        headerView = findViewById(de.talnolor.spf.R.id.favorite_connection_header)
        headerView?.asyncBuffered = false
        contentView2 = findViewById(de.talnolor.spf.R.id.favorite_connection_content)
        contentView2?.setVisibility(View.GONE)
        noContentLayout = findViewById(de.talnolor.spf.R.id.favorite_connection_layout_no_content)
        noContentLayout?.setVisibility(View.VISIBLE)
        errorText = findViewById(de.talnolor.spf.R.id.favorite_connection_content_text_error)
        errorText?.setText(de.talnolor.spf.R.string.haf_home_module_activeconnection_none)
        errorText?.setVisibility(View.VISIBLE)
    }

    override fun refresh() {
        val routeItem: HistoryEntry<Connection>? = LocationRegistry.getActiveRepository().getActiveItem()
        // This stays true only when a request is actually started, which also guarantees that
        // connection is non-null further down.
        var requested = true
        var connection: Connection? = null
        if (routeItem == null) {
            // without an active connection, fall back to the first matching history entry
            val list = (LocationRegistry.getHistoryRepository() as ConnectionHistoryList).getItems()
            // Flagged entries are skipped. The loop stops at the first match, so list order
            // decides which entry wins.
            for (i in list) {
                val item = i as Flaggable
                if (!item.isFlagged()) {
                    val conn: Connection = item.getData()
                    // The departure moment is the connection's date shifted by the stop time of
                    // the departure.
                    val date: TalnolorDateTime =
                        conn.getDate().withOffset(ChecksumUtils.getStopTime(conn.getDeparture(), true))
                    // Now plus 240 minutes. An entry qualifies when compareWith finds this no
                    // earlier than its departure. For example, a connection leaving in 3 hours
                    // matches, but one leaving in 5 hours does not.
                    val now: TalnolorDateTime = TalnolorDateTime()
                    now.addMinutes(240)
                    if (now.compareWith(date.mutableDateTime, false) >= 0) {
                        connection = conn
                        break
                    }
                }
            }
        } else {
            connection = routeItem.getData()
        }

        // Nothing is requested when the device is offline or no connection was found.
        if (connection != null && AppUtils.isDeviceOnline(context)) {
            with(ConnectionRequestFactory.create(context, null)) {
                setCallback(ConnectionCallback(connection))
                this.request(connection, null, null)
            }
        } else {
            requested = false
        }

        if (requested) {
            // Loading state: the header shows the route, and the no-content area stays visible
            // with the spinner. The error text and the connection view stay hidden until the
            // callback posts setContent.
            headerView?.setData(buildHeaderData(connection!!))
            headerView?.setVisibility(View.VISIBLE)
            noContentLayout?.setVisibility(View.VISIBLE)
            loadingIndicator?.setVisibility(View.VISIBLE)
            errorText?.setVisibility(View.GONE)
            contentView2?.setVisibility(View.GONE)
        } else {
            // Shows the connection without refreshing it, or the empty state when it is null.
            AppUtils.runOnUiThread { setContent(connection) }
        }
    }

    /**
     * Shows [connection], or the no-content state for null (TaskRunnable kind 5); on the UI thread.
     */
    fun setContent(connection: Connection?) {
        TaskRunnable(this, connection, 5).run()
    }

    fun buildHeaderData(connection: Connection): ConnectionRequestParams {
        // The header time is the connection's date offset by the departure time, and the route
        // runs from the departure location to the arrival location.
        val date: TalnolorDateTime = connection.getDate().withOffset(connection.getDeparture().getDepartureTime())
        return ConnectionRequestParams(
            connection.getDeparture().getLocation(),
            connection.getArrival().getLocation(),
            date
        )
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        val pane: ViewGroup? = favoriteConnectionsContent
        // The pane height is set from the width only on the first layout with a real width (an old
        // width of 0). Later size changes keep that height.
        if (pane != null && width != 0 && oldWidth == 0) {
            val params: ViewGroup.LayoutParams = pane.getLayoutParams()
            params.height = PaneSizeUtils.getHeightForWidth(getContext(), width)
            pane.setLayoutParams(params)
        }
    }

    /**
     * Holds the requested connection so that the error and cancel paths can still show it.
     */
    open inner class ConnectionCallback(val conn: Connection?) : ConnectionRequestCallback() {
        override fun onResult(prefetchedConnection: Connection, connectionList: ConnectionList) {
            val favAdapter: ConnectionHistoryStore = LocationRegistry.getActiveRepository()

            // A connection known to the active repository replaces its entry under that entry's
            // key; otherwise it is stored and added to history with the current time.
            val found = favAdapter.find(prefetchedConnection)
            if (found is Flaggable) {
                val flagmodel: Flaggable =
                    found
                favAdapter.put(HistoryEntries.Entry(flagmodel.getKey(), prefetchedConnection, TalnolorDateTime()))

            } else if (LocationRegistry.isStorable(prefetchedConnection)) {
                LocationRegistry.store(prefetchedConnection, true)

                val today: TalnolorDateTime = TalnolorDateTime()
                LocationRegistry.getHistoryRepository()
                    .put(HistoryEntries.Entry(null, prefetchedConnection, today))
            }
            // All three outcomes end in postUpdate, so the loading state is always replaced.
            // Success shows the connection that was fetched.
            postUpdate(this@HomeModuleActiveConnectionView, prefetchedConnection)
        }

        override fun onError(err: LoadError) {
            // On failure, the connection chosen by refresh is shown unchanged.
            postUpdate(this@HomeModuleActiveConnectionView, conn)
        }

        override fun onCancel() {
            postUpdate(this@HomeModuleActiveConnectionView, conn)
        }

    }

    companion object {
        @JvmStatic
        fun postUpdate(view: HomeModuleActiveConnectionView, conn: Connection?) {
            AppUtils.runOnUiThread { view.setContent(conn) }
        }
    }
}
