/*
 * Creates a single PlatformKitImpl by reflection on first access, cast-checked as PlatformKit.
 */
package talnolor

import de.talnolor.platform.PlatformKit
import de.talnolor.platform.PlatformKitImpl

internal object PlatformKitHolder {
    @JvmField
    internal val platformKit: PlatformKit =
        PlatformKitImpl::class.java.asSubclass(PlatformKit::class.java).newInstance()
}
