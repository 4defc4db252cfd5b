/*
 * Builds the connection repository that matches the configured search method, and looks up the map
 * host of a fragment's activity. Online search reads only from the HCI source and offline search
 * only from the kernel source. Hybrid search combines both sources.
 */
package talnolor

import android.app.Application

import androidx.fragment.app.Fragment

import de.talnolor.app.MainConfig

internal fun createDataSource(
    application: Application,
    searchMethod: MainConfig.SearchMethod
): ConnectionRepository = when(searchMethod) {
    MainConfig.SearchMethod.ONLINE -> {
        val hciSource = HciConnectionDataSource(application)
        SingleSourceConnectionRepository(hciSource, null)
    }
    MainConfig.SearchMethod.OFFLINE -> {
        val kernelSource = KernelConnectionDataSource(application)
        SingleSourceConnectionRepository(kernelSource, null)
    }
    // Hybrid is the only branch that builds both sources, and it gives them to a
    // SourceSwitchRepository. The single-source branches wrap one source and pass null as the
    // second argument.
    MainConfig.SearchMethod.HYBRID -> {
        val hciSource = HciConnectionDataSource(application)
        val kernelSource = KernelConnectionDataSource(application)
        SourceSwitchRepository(hciSource, kernelSource)
    }
}

/**
 * Throws IllegalStateException if the fragment is detached, and UnsupportedOperationException if
 * the activity does not implement SharedMapHost.
 */
internal fun getTabletMapHost(thisRef: Fragment): SharedMapHost {
    return thisRef.requireActivity() as? SharedMapHost
        ?: throw UnsupportedOperationException("the activity does not support tablet maps")
}
