package talnolor

import de.talnolor.data.Location

/**
 * Holds the app's history stores: locations (and among them stations), connection requests
 * (with their favourites), station table requests and the stored connections with the active
 * one. The stores are created on first use and shared by all screens.
 */
object LocationRegistry : PlannedConnectionSource {

    private val locations = HistoryRepository<Location>()

    private val stations = FilteredHistory(locations, object : ItemFilter.Condition {
        override fun matches(p: HistoryEntry<*>?): Boolean = (p?.data as? Location)?.type == Location.TYP_STATION
    })

    private val requests = HistoryRepository<AbstractRequestParams>(KeyedStorage(FavoriteStore()))

    private val stationTables = HistoryRepository<AbstractRequestParams>()

    private val connections: ConnectionStore by lazy { ConnectionStore(ConnectionStorage()) }

    private var initialized = false

    /** Future stored trips, created by the stored connections screen. */
    @JvmField
    var futureTrips: StoredConnectionStore<Connection>? = null

    /** Past stored trips, created by the stored connections screen. */
    @JvmField
    var pastTrips: StoredConnectionStore<Connection>? = null

    /** The station table favourites of the widget settings, created there. */
    @JvmField
    var stationTableFavorites: FilteredHistory<*>? = null

    /** The sorted station table history of the history tabs, created there. */
    @JvmField
    var stationTableHistory: StationTableHistoryStore? = null

    @JvmStatic
    fun getInstance(): LocationRegistry = this

    /** Loads all stores once; the accessors of the requests and the stored connections call it. */
    @JvmStatic
    fun init() {
        if (initialized) return
        initialized = true
        locations.reload()
        requests.reload()
        stationTables.reload()
        connections.reload()
    }

    @JvmStatic
    fun locationHistory(): HistoryRepository<Location> = locations

    @JvmStatic
    fun getLocationHistory(): HistoryRepository<Location> = locations

    @JvmStatic
    fun stationHistory(): HistoryRepository<Location> = stations

    @JvmStatic
    fun connectionHistory(): HistoryRepository<AbstractRequestParams> = requests.also { init() }

    @JvmStatic
    fun getConnectionHistory(): HistoryRepository<AbstractRequestParams> = requests.also { init() }

    @JvmStatic
    fun stationTableSource(): HistoryRepository<AbstractRequestParams> = stationTables

    @JvmStatic
    fun getStationTableHistory(): HistoryRepository<AbstractRequestParams> = stationTables

    @JvmStatic
    fun storedConnections(): ConnectionStore = connections.also { init() }

    @JvmStatic
    fun getHistoryRepository(): ConnectionHistoryStore = connections.also { init() }

    @JvmStatic
    fun getActiveRepository(): ConnectionHistoryStore = connections.also { init() }

    /** The store of the stored connections, which the details screen saves into. */
    @JvmStatic
    fun createStore(): ConnectionStore = connections.also { init() }

    /** Holder of the active connection's entry. */
    @JvmStatic
    fun current(): JourneyHolder = JourneyHolder(connections.getActiveItem())

    /** The planned connections: the stored ones. */
    override fun getItems(): List<HistoryEntry<Connection>> = connections.getItems()

    /** The history entry of the location, null when it is not in the history. */
    fun find(location: Location?): HistoryEntry<Location>? = locations.find(location)

    @JvmStatic
    fun isFavorite(location: Location): Boolean = find(location)?.isFavorite == true

    /** Adds the location to the history, keeping an existing entry's key and favourite mark. */
    @JvmStatic
    fun add(location: Location) {
        val old = find(location)
        val entry = KeyedData(old?.key ?: location.hashCode().toString(), location)
        entry.valid = old?.isFavorite == true
        entry.timestamp = System.currentTimeMillis()
        locations.put(entry)
    }

    /** Keeps a location of a request in the history. */
    @JvmStatic
    fun remember(location: Location) = add(location)

    /** Whether the locations of this request are kept in the history. */
    fun shouldRemember(details: AbstractRequestParams?): Boolean = details != null

    /** The favourite locations of the history. */
    fun getFavorites(): List<HistoryEntry<Location>> = locations.getItems().filter { it.isFavorite }

    /** The history entry of the connection request, null when there is none. */
    fun getFavorite(params: AbstractRequestParams): HistoryEntry<AbstractRequestParams>? = connectionHistory().find(params)

    /** Marks the connection request as favourite or not; true when the history changed. */
    fun setFavorite(params: AbstractRequestParams, favorite: Boolean): Boolean {
        val old = getFavorite(params)
        if ((old?.isFavorite ?: false) == favorite) return false
        val entry = KeyedData(old?.key ?: params.hashCode().toString(), params)
        entry.valid = favorite
        entry.timestamp = System.currentTimeMillis()
        requests.put(entry)
        return true
    }

    /** A connection can be stored when it is not stored yet. */
    @JvmStatic
    fun isStorable(connection: Connection): Boolean = connections.find(connection) == null

    /** Stores the connection, as the active one when [active] is set. */
    @JvmStatic
    fun store(connection: Connection, active: Boolean) {
        val entry = ConnectionEntry(connection.hashCode().toString(), connection)
        entry.time = TalnolorDateTime()
        if (active) entry.addFlag(1)
        connections.put(entry)
    }

    /** Whether the connection is among the stored connections. */
    @JvmStatic
    fun isStored(connection: Connection): Boolean = storedConnections().find(connection) != null

    /** Removes the connection from the stored connections. */
    @JvmStatic
    fun remove(connection: Connection, stored: Boolean) {
        connections.find(connection)?.let { connections.remove(it.key) }
    }

    /** The connections navigation can follow: the stored ones. */
    @JvmStatic
    fun getNavigationHistory(): ConnectionHistoryStore = connections

    /** Lets a [KeyedStore] serve as the storage of a history. */
    private class KeyedStorage<T>(private val store: KeyedStore<T>) : EntryStorage<T> {
        override fun load(key: String): HistoryEntry<T>? = store.load(key)
        override fun getKeys(): Iterable<String> = store.keys()
        override fun delete(key: String) = store.removeFavorite(key)
        override fun save(entry: HistoryEntry<T>) = store.addFavorite(entry)
    }
}
