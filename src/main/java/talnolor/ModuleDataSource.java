package talnolor;

/**
 * Something that can request runtime permissions and passes the results on to its listeners, like
 * the host activity or a screen.
 */
public interface ModuleDataSource {

    void addPermissionCheckListener(PermissionCheckListener listener);

    void removePermissionCheckListener(PermissionCheckListener listener);

    void requestPermissionsCompat(String[] permissions, int requestCode);

}
