/*
 * Carries a Play services Status as a StatusException, passing it unchanged to the superclass.
 */
package talnolor;

import com.google.android.gms.common.api.Status;

/**
 * Exception carrying a {@link Status}.
 */
public class PlayServicesStatusException extends StatusException {

    @SuppressWarnings("WeakerAccess")
    public PlayServicesStatusException(Status status) {
        super(status);
    }

}
