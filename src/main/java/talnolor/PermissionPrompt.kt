package talnolor

/**
 * A hint that asks the user to grant a permission; its button tells [onPermissionListener], which
 * then requests the permission.
 */
open class PermissionPrompt {

    var onPermissionListener: OnPermissionListener? = null

    fun interface OnPermissionListener {
        fun onPermissionRequested()
    }
}
