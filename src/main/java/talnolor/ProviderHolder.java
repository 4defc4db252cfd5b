package talnolor;

/**
 * Wrapper of {@link ContactProvider} to be used with {@link EmergencyContactHolder}
 */

public class ProviderHolder implements EmergencyContactHolder.ContactCallback {

    /**
     * Set once at construction and never replaced.
     */
    public final ContactProvider provider;

    public ProviderHolder(ContactProvider provider) {
        this.provider = provider;
    }
}
