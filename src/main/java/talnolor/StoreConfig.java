package talnolor;

/**
 * The settings of an {@link SqlEventStore}, as a {@link ConfigSource} supplies them to
 * {@link ConnectionSupplier}.
 */
public class StoreConfig {
}
