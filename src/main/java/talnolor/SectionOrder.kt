package talnolor

/**
 * Orders the sections of the push center by their [Section.order]; other nodes keep their place
 * behind the sections.
 */
object SectionOrder {

    @JvmField
    val DEFAULT: Comparator<SectionListModel.ConnectionItemState> = Comparator { a, b ->
        orderOf(a).compareTo(orderOf(b))
    }

    private fun orderOf(node: SectionListModel.ConnectionItemState): Int =
        (node as? Section<*>)?.order ?: Int.MAX_VALUE
}
