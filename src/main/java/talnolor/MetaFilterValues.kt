package talnolor

/**
 * The value of the META location filter of a search for points of interest: the points of
 * interest of the given category code (0 for all).
 */
object MetaFilterValues {
    @JvmStatic
    fun forType(typeCode: Int): String = if (typeCode > 0) "poi_$typeCode" else "poi"
}
