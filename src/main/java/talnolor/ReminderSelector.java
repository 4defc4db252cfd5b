/*
 * The contract for a ConnectionProfile picker. It exposes LiveData for the loading state, the
 * profile list, the selected profile and LoadError events, and offers calls to select, save,
 * delete, refresh and reset.
 */
package talnolor;

import androidx.lifecycle.LiveData;

import de.talnolor.utils.livedata.Event;

import java.util.List;

public interface ReminderSelector {
    void setName(String name);

    LiveData<Boolean> isLoading();

    void refresh();

    void select(ConnectionProfile connectionProfile, boolean z);

    boolean hasChanges();

    LiveData<ConnectionProfile> getSelectedProfile();

    LiveData<List<ConnectionProfile>> getProfiles();

    boolean isValidName(CharSequence charSequence);

    boolean canAdd();

    ConnectionProfile getCurrentProfile();

    void delete(ConnectionProfile connectionProfile);

    void save(ConnectionProfile connectionProfile);

    LiveData<Event<LoadError>> getErrors();

    void reset();
}
