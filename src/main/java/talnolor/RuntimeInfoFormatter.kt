/*
 * Formats a group as its name, then each child's label on a tab-indented line; non-group nodes
 * show "null" as the name.
 */
package talnolor

object RuntimeInfoFormatter : Function1<RuntimeInfoNode, String> {
    override fun invoke(infoGroupNode: RuntimeInfoNode): String {
        return buildString {
            append((infoGroupNode as? InfoGroupNode)?.name)
            append("\n\t")
            append(infoGroupNode.children.joinToString("\n\t", transform = EntryNodeLabelFormatter))
        }
    }
}
