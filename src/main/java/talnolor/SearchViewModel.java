/*
 * View model holding the latest connection result with its request parameters, a loading flag that
 * starts false, and a runner for connection work.
 */
package talnolor;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.utils.concurrency.ControlledRunner;

public final class SearchViewModel extends ViewModel {
    public final MutableLiveData<Pair<Connection, RequestParams>> mutableResult =
            new MutableLiveData<>();
    /**
     * The read-only views share the same holders, so a value set on a mutable field reaches
     * observers of every view of it.
     */
    public final LiveData<Pair<Connection, RequestParams>> result = mutableResult;

    public final MutableLiveData<Boolean> mutableLoading =
            new MutableLiveData<>(false);
    public final LiveData<Boolean> loading = mutableLoading;

    /**
     * The same holders under the names the tariff info box list reads them by.
     */
    public final LiveData<Pair<Connection, RequestParams>> lastUsedConnection = mutableResult;
    public final LiveData<Boolean> loadingTariffs = mutableLoading;

    /**
     * Created with the view model, so each view model instance has its own runner.
     */
    public final ControlledRunner<Connection> runner =
            new ControlledRunner<>();
}
