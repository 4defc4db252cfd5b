package talnolor

/**
 * A host that can ask for permissions and tells its [PermissionCheckListener]s the results:
 * the activity or screen, see [ModuleDataSource].
 */
typealias PermissionCheckObservable<T> = ModuleDataSource
