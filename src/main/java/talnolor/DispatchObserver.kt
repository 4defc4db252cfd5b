/*
 * Hands each changed value to the fragment according to mode: mode 0 posts a view update to the
 * fragment's handler, mode 1 starts a state sync and ignores the value, and any other mode treats
 * the value as the RSS section's channel list.
 */
package talnolor

class DispatchObserver(
    val fragment: PushSubscriptionsFragment,
    val mode: Int,
) : ValueChangedListener<Any?> {
    /**
     * Called when the observed value changes.
     */
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                // Only a Boolean true shows; null or any other value gives false.
                val shown = value == true
                fragment.handler.post(ViewUpdateRunnable(fragment, shown, 2))
            }
            1 -> {
                val context = fragment.requireContext()
                val networkSession = ApplicationContextRef(context)
                fragment.viewModel.synchronizeState(networkSession, fragment.SyncDelegate(networkSession, null))
            }
            else -> {
                value as List<ChannelItem?>?
                fragment.updateSection(fragment.rssSection, value)
            }
        }
    }
}
