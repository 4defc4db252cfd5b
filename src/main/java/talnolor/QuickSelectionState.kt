package talnolor

import de.talnolor.maps.pojo.QuickSelectionGroup

/**
 * The quick selection (shortcut filter) groups of the mobility map, in the order they are shown.
 */
class QuickSelectionState(val groups: List<QuickSelectionGroup>)
