package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCICoordViewAlternative

/**
 * Maps the view alternatives (the same place on other floors) of a coordinate.
 */
object ViewAlternativesMapper {
    @JvmStatic
    fun map(alternatives: List<HCICoordViewAlternative>?, common: HCICommon?): List<FloorAlternative>? =
        alternatives?.map { FloorAlternative() }
}
