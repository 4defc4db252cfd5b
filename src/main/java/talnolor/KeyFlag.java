package talnolor;

/**
 * A flag identified by a key together with its enabled state.
 */
public final class KeyFlag {
    public final String key;
    public final boolean enabled;

    /**
     * The stored key is taken from key2; key and resource_id_name are not kept.
     */
    public KeyFlag(String key, String key2, int resource_id_name, boolean enabled) {
        this.key = key2;
        this.enabled = enabled;
    }

}
