/*
 * Wraps one emergency contact; the constructor leaves the callback null and the attached flag
 * false.
 */
package talnolor;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class EmergencyContactHolder {
    public EmergencyContact contact;
    public ContactCallback listener;
    public boolean attached;

    public EmergencyContactHolder(EmergencyContact contact){
        this.contact = contact;
    }

    public interface ContactCallback{}
}
