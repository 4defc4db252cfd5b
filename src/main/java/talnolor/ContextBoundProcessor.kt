/*
 * A processor whose request service reads locations from a KernelLocationRepository built on the
 * provider's context, passing the given search options as its only element.
 */
package talnolor

open class ContextBoundProcessor(
    val provider: KernelSuggestionProvider,
    kind: LocationEntry.LocationKind?,
    number: Int,
    flag: Boolean
) : SuggestionProvider.Processor(kind, number, flag) {
    override fun createRequestService(searchOptions: SearchRequestOptions?): LocationRequestService {
        return LocationRequestService(KernelLocationRepository(provider.context), arrayOf(searchOptions))
    }
}
