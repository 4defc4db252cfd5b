package de.talnolor.maps.data

/**
 * Maps the app's map configurations to the map configs of the server (read by Gson from
 * haf_map_hci_mapping): which config tags belong to a map, and which server layer id stands for a
 * map mode id.
 */
class MapHciMapping(
    private val mappings: Map<String, List<String>>? = null,
    val configTags: Map<String, List<String>>? = null,
    val layerIds: Map<String, String> = emptyMap()
) {
    /** Config tags by map configuration key. */
    fun getMappings(): Map<String, List<String>> = mappings ?: emptyMap()
}
