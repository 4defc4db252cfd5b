package talnolor;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.utils.concurrency.ControlledRunner;

public final class SearchViewModel extends ViewModel {
    public final MutableLiveData<Pair<LocationSearchItem, RequestParams>> mutableResult =
            new MutableLiveData<>();
    /**
     * Read-only views of the mutable holders for outside observers; loading starts as false.
     */
    public final LiveData<Pair<LocationSearchItem, RequestParams>> result = mutableResult;

    public final MutableLiveData<Boolean> mutableLoading =
            new MutableLiveData<>(false);
    public final LiveData<Boolean> loading = mutableLoading;

    public final ControlledRunner<LocationSearchItem> runner =
            new ControlledRunner<>();
}
