package talnolor

/**
 * The result of a permission check: each permission with whether it is granted.
 */
class PermissionResult(initialCapacity: Int) : HashMap<String, Boolean>(initialCapacity) {

    fun isGranted(permission: String): Boolean = get(permission) == true

    /**
     * True when every permission in the result is granted.
     */
    fun areAllGranted(): Boolean = values.all { it }
}
