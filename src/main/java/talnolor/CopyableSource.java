package talnolor;

/**
 * Interface for StoreSources that can be copied and the copy would have the same functionality
 */
public interface CopyableSource<T> extends StoreSource<T>
{
    /**
     * Get a copy of this store
     *
     * @return the store providing the same content
     */
    public CopyableSource<T> copy();
}
