/*
 * Bundles two animator creators: one for expanding, one for collapsing.
 */
package talnolor

class ExpandCollapseAnimators(
    val expandAnimatorCreator: AnimatorCreator,
    val collapseAnimatorCreator: AnimatorCreator
)
