package talnolor

/**
 * What a server info request asks the timetable server for: the named config [properties], the
 * content style templates, the regions, the connection groups, the event groups and the map
 * layer config. [forceUpdate] asks again even when the app holds the data.
 */
class ServerInfoConfig {
    var properties: List<String> = ArrayList()
    var contentStyleTpl = false
    var regions = false
    var conGroups = false
    var eventGroups = false
    var mapLayerConfig = false
    var forceUpdate = false
}
