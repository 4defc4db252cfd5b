/*
 * Predicate that accepts only feature-details service results, used when filtering frame payloads.
 */
package talnolor

import de.talnolor.hci.model.HCIServiceResult_GeoFeatureDetails

object GeoFeatureDetailsFilter : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return p1 is HCIServiceResult_GeoFeatureDetails
    }
}
