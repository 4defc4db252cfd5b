package talnolor

import android.content.Context

/**
 * Creates the journey repository of the configured search method: the default one searches
 * online (HCI), the alternative one offline through the kernel libs.
 */
object RepositoryProvider {
    @JvmStatic
    fun createDefault(context: Context): JourneyRepository = HciJourneyRepository(context)

    @JvmStatic
    fun createAlternative(context: Context): JourneyRepository = KernelJourneyRepository(context)
}
