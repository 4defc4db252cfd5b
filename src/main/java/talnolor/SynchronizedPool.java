package talnolor;

/**
 * A {@link PooledJsonWriter} that synchronizes access to the pool.
 *
 * @see PooledJsonWriter
 */
public class SynchronizedPool<T> extends PooledJsonWriter {
  /**
   * Take and add are serialized on this lock rather than on the pool instance.
   */
  public final Object lock = new Object();

  public SynchronizedPool(int maxPoolSize) {
    super(maxPoolSize);
  }

  @Override
  public T takeFromPool() {
    synchronized (lock) {
      return (T) super.takeFromPool();
    }
  }

  @Override
  public boolean addToPool(T instance) {
    synchronized (lock) {
      return super.addToPool(instance);
    }
  }
}
