package talnolor;

/**
 * Receives the result of a runtime permission request.
 */
public interface PermissionCheckListener {

    void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults);

}
