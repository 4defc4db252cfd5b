package de.talnolor.utils

import android.content.Context
import de.talnolor.data.Location

/**
 * The product groups of a string-array resource, e.g. haf_prodgroups_default. Each entry reads
 * "name|mask|icon": the group's name, the product bits it covers (decimal) and the product key its
 * icons are named after (drawable haf_map_[icon] on the map). Given product bits, only the groups
 * sharing a bit with them are kept.
 */
class ProductGroupResourceProvider @JvmOverloads constructor(
    private val context: Context,
    arrayRes: Int,
    productBits: Int = -1
) {

    private class Group(val name: String, val mask: Int, val icon: String?)

    private val groups: List<Group> = context.resources.getStringArray(arrayRes).mapNotNull { entry ->
        val parts = entry.split('|')
        val mask = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: return@mapNotNull null
        Group(parts[0].trim(), mask, parts.getOrNull(2)?.trim()?.takeIf { it.isNotEmpty() })
    }.filter { (it.mask and productBits) != 0 }

    /**
     * The groups of the products the station is served by; all groups when it names none.
     */
    constructor(context: Context, arrayRes: Int, station: Location?) :
        this(context, arrayRes, station?.productMask?.takeIf { it != 0 } ?: -1)

    val groupCount: Int
        get() = groups.size

    fun getGroupName(index: Int): String = groups[index].name

    fun getGroupNames(): Array<String> = groups.map { it.name }.toTypedArray()

    fun getGroupMask(index: Int): Int = groups[index].mask

    /**
     * The map drawable of the group's icon, 0 when there is none.
     */
    fun getGroupMapIconResId(index: Int): Int {
        val icon = groups[index].icon?.lowercase() ?: return 0
        val res = context.resources
        return res.getIdentifier("haf_map_$icon", "drawable", context.packageName).takeIf { it != 0 }
            ?: res.getIdentifier("haf_$icon", "drawable", context.packageName)
    }
}
