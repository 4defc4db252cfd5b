/*
 * Holds a main id with optional children and subtitle; title is only a constructor parameter.
 */
package talnolor

class ConnectionGroupSelection(
    val mainId: String,
    val children: List<IdentifiedItem> = emptyList(),
    title: String? = null,
    val subtitle: String? = null
)
