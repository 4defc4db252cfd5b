package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.UiUtils
import android.content.Context
import android.view.View
import android.widget.Button
import com.google.android.material.snackbar.Snackbar
import talnolor.ConnectionOverviewAdapter.ChildGroupItem
import talnolor.ConnectionOverviewAdapter.ConnectionItem
import talnolor.ConnectionOverviewAdapter.DateHeaderItem
import talnolor.ConnectionOverviewAdapter.DateHintItem
import talnolor.ConnectionOverviewAdapter.ErrorItem
import talnolor.ConnectionOverviewAdapter.GroupItem
import talnolor.ConnectionOverviewAdapter.MessageListItem
import talnolor.ConnectionOverviewAdapter.MoreConnectionsScrollItem
import talnolor.GroupedItemAdapter.ConnectionItemState
import talnolor.SearchState2.CompletionState

// Out of the build (README).
// Kind 1 and the else branch of ChangeObserver5 (else: ConnectionOverviewAdapter, a group SearchState2): no caller
// in the tree reaches it (its one caller, NextbikeUnlockFragment, uses kind 3), and the classes it
// uses exist nowhere in the tree (another version's overview adapter: GroupedItemAdapter,
// ChildGroupItem, MoreConnectionsScrollItem, ConnectionsState, ConnSelectedListener). Moved here
// as it stood.
@Suppress("unused")
private fun changeObserver5LegacyBranches(kind: Int, owner: Any, argument: Any, t: Any?) {
		when (kind) {
			// Kind 1 (MobilityMapController): no caller in the tree reaches it; the tree's
			// MobilityMapController is another version's (its LocationsProvider base, the view model's
			// mobilityFilter and MapViewport exist nowhere in that shape), so it cannot compile.
			1 -> run {
				val this_ = owner as MobilityMapController
				val context = argument as Context
				val state = t as MobilityMapState?

				this_.startMobilityTask(context)
			}
			else -> run {
				val this_ = owner as ConnectionOverviewAdapter
				val id = argument as String
				val talnolorReqSearch = t as SearchState2
				val reqSearch = talnolorReqSearch

				// An unknown group id leaves header, footer and items untouched.
				val node = this_.groups.firstOrNull { it.groupId == id } ?: return@run

				if (this_.headerNode != null) {
					val headerNode = this_.headerNode!!

					headerNode.offlineVisible =
						reqSearch.location?.isOffline() ?: false &&
							TalnolorAppConfig
								.instance
								.getSearchMethod() == MainConfig.SearchMethod.HYBRID

					headerNode.upperMessages = reqSearch.location
					headerNode.lowerMessages = reqSearch.location

					// indexOf returns -1 when the header is not in the list, so no change is
					// notified.
					val fsdjf = this_.items.indexOf(headerNode)
					if (fsdjf >= 0) {
						this_.notifyItemChanged(
							fsdjf
						)
					}
				}

				if (this_.footerNode != null) {
					val footerNode = this_.footerNode!!

					footerNode.messages = reqSearch.location
					// noteVisible is only ever set to true here, never reset to false.
					if (footerNode.messages != null) {
						footerNode.noteVisible = true
					}

					val fsdjf = this_.items.indexOf(footerNode)
					if (fsdjf >= 0) {
						this_.notifyItemChanged(
							fsdjf
						)
					}
				}

				val itemState = ArrayList<ConnectionItemState>()

				// The group header and sub-group messages are added only for groups other than the
				// header node.
				if (node != this_.headerNode) {
					if (reqSearch.loaded) {
						itemState.add(
							GroupItem(4, id)
						)
					}

					if (reqSearch.location != null) {
						val messageState = MessageListItem(
							id, "ConnectionOverviewSubGroupHeader",
							reqSearch.location!!

						)

						itemState.add(messageState)
					}
				}

				// Defaults to true, so scroll buttons appear only below the list unless configured
				// otherwise.
				val scrollBtnsOnlyAtEnd = TalnolorAppConfig.instance.getBoolean(
					"OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true
				)
				val noHeader = !this_.isCompact && reqSearch.location != null && reqSearch
					.location!!
					.canScrollBackward()
				val noFooter = !this_.isCompact && reqSearch.location != null && reqSearch
					.location!!
					.canScrollForward()
				if (!scrollBtnsOnlyAtEnd && noHeader) {
					val showScrollBtnsTop=
						MoreConnectionsScrollItem(6, id,
							!reqSearch.loaded)

					itemState.add(showScrollBtnsTop)
				}

				// The error is read without being consumed, so the same event can produce text on
				// later changes too.
				val e1 = if(reqSearch.errorEvent == null) null else reqSearch.errorEvent!!.peek()

				var error =
					if (e1 != null)
						ErrorMessageFormatter.formatErrorForOutput(
							this_.context,
							e1
						) else null

				// A completed search with no connections yields an error text even without an
				// error event.
				if (error == null && reqSearch.state === CompletionState.COMPLETE) {
					if (reqSearch.location == null || HafaslibUtils.isEmpty(
							reqSearch.location!!
						)
					) {
						error =
							this_.context.getString(R.string.haf_no_connection)
					}
				}

				// With no connections the error becomes a list item; otherwise only the active
				// group toasts it, once per consumed event.
				if (error != null) {
					if (reqSearch.location == null || HafaslibUtils.isEmpty(
							reqSearch.location!!
						)
					) {
						itemState.add(ErrorItem(id, error))
					}
					else {
						if (node.active &&
							reqSearch.errorEvent?.consume() != null
						) {
							UiUtils.showToast(this_.context, error)
						}
					}
				}

				if (reqSearch.location != null) {
					val connections =
						ConnectionsState(HafaslibUtils.connections(reqSearch.location!!), reqSearch.state)

					// The node is notified only when its details actually differ.
					if (node is ChildGroupItem &&
						node.details != connections
					) {
						node.details = connections

						val fsdjf = this_.items.indexOf(node)
						if (fsdjf >= 0) {
							this_.notifyItemChanged(fsdjf)
						}
					}

					val requestDate = reqSearch.location!!.getRequestParams()?.date ?: TalnolorDateTime()
					if (!HafaslibUtils.isEmpty(reqSearch.location!!)) {
						val dateKey = requestDate.getDateKey()
						val departure = reqSearch.location!!.getRequestParams().departure
						var hasConnectionOnDate = false

						for (i in 0 until reqSearch.location!!.getConnectionCount()) {
							val conn = reqSearch.location!!
								.getConnection(i)
							// Departure searches compare the departure date when present;
							// otherwise the connection's general date is used.
							if (conn != null && (
									if (departure && conn.getDepartureDate() != null) conn.getDepartureDate()!!.getDateKey() else ConnectionUtils.getDate(conn)
										.getDateKey()) == dateKey
							) {
								hasConnectionOnDate = true
								break
							}
						}
						// The hint is added only if no connection falls on the requested date.
						if (!hasConnectionOnDate) {
							val dateHint = DateHintItem(id, requestDate)
							itemState.add(dateHint)
						}
					}

					val requestParams = reqSearch.location!!.getRequestParams()
					// True for arrival sorting, or for automatic sorting on an arrival search.
					val sorted =
						if (reqSearch.location != null && reqSearch
								.location!!
								.getSortType() ===
							TalnolorDataTypes.ConnectionSortType.TIME_ARRIVAL ||
							(reqSearch.location != null && reqSearch
								.location!!
								.getSortType() ===
								TalnolorDataTypes.ConnectionSortType.TIME_AUTO &&
								!reqSearch.location!!.getRequestParams().departure)
						)
							true
						else false
					var lastDateHeader: DateHeaderItem? = null
					var lastConnectionsPerDate = 0
					var index = 0
					// Set when the list starts with the master connection; covers the first two entries.
					var isContinuedConn = false
					val connectionList =
						HafaslibUtils.connections(reqSearch.location)

					for (connection in connectionList) {
						// A new date header starts whenever the group key changes; the finished
						// header gets its count here and after the loop.
						if (lastDateHeader == null || lastDateHeader
								.groupKey(lastDateHeader.connection) !=
							lastDateHeader.groupKey(connection)
						) {
							if (lastDateHeader != null) {
								lastDateHeader.connectionCount =
									lastConnectionsPerDate
							}

							lastConnectionsPerDate = 0
							lastDateHeader =
								DateHeaderItem(id, connection, sorted)
							itemState.add(lastDateHeader)
						}
						else if (this_.dividersEnabled) {
							val separatorState =
								ConnectionItemState(14)
							itemState.add(separatorState)
						}

						lastConnectionsPerDate++
						if (index == 0 && connection.getId() == "MASTERCON-0") {
							isContinuedConn = true
						}
						// Example: with the master connection first, entries 0 and 1 are flagged,
						// entry 2 onward is not.
						if (index == 2) {
							isContinuedConn = false
						}

						val hasOptions = requestParams.optionsChanged || requestParams.options != null

						val cardListener = ConnSelectedListener(this_, connection)

						val connectionItem = ConnectionItem(
							id,
							connection,
							requestParams,
							hasOptions,
							isContinuedConn,
							connections.selectedIndex,
							this_.highlightedIndex,
							cardListener
						)

						itemState.add(connectionItem)
						index++
					}

					if (lastDateHeader != null) {
						lastDateHeader.connectionCount = lastConnectionsPerDate
					}
				}

				if (noFooter) {
					val showScrollBtnsBot =
						(if (scrollBtnsOnlyAtEnd && noHeader) 11 else
							10)

					itemState.add(MoreConnectionsScrollItem(showScrollBtnsBot, id,
							!reqSearch.loaded))
				}

				node.setItems(itemState)

				if (reqSearch.location == null ||
					HafaslibUtils.isEmpty(reqSearch.location!!)
				) {

					// An empty or missing result clears the tariff box.
					this_.tariffBoxClickListener.invoke(null, null, null, null)
					this_.tariffBoxState.argument  = null

				}
			}
		}
}

// Kind 3 of ChangeObserver5 (NextbikeUnlockFragment): its one caller is NextbikeUnlockFragment, which
// nothing in the tree constructs and which is written against another version's booking view model
// (lead decision: it stays out of the build). Moved here as it stood.
@Suppress("unused")
private fun changeObserver5LegacyKind3(kind: Int, owner: Any, argument: Any, t: Any?) {
		when (kind) {
			3 -> run {
				val fragment = owner as NextbikeUnlockFragment
				val rootView = argument as View
				val state = t as Boolean?

				if (state == true) {
					fragment.replaceWithNextScreen()
				}
				else {
					val message =
						fragment.resources.getString(R.string.haf_error_caption)
					Snackbar
						.make(rootView, message, Snackbar.LENGTH_SHORT)
						.show()
				}
			}
		}
}
