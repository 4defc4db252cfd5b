package talnolor

/**
 * Two overlapping marker nodes that may merge into one cluster; [distance] is their squared pixel
 * distance, so the closest pairs merge first.
 */
class MergeCandidate(val first: LocationListSummary, val second: LocationListSummary, val distance: Int)
