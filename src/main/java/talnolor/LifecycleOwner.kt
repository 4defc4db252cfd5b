package talnolor

/**
 * The files of this package name AndroidX's LifecycleOwner under this name.
 */
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner
