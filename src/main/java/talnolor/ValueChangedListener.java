package talnolor;

public interface ValueChangedListener<T> {

    /**
     * Receives the changed value.
     */
    void onChanged(T value);

}
