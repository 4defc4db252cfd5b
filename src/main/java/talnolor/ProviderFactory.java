/*
 * Creates a new ExecutorRequestDispatcher on every get call from an executor, store, change
 * listener, clock and scheduler pulled from the five sources. Nothing is cached here, so each call
 * invokes get on every source once.
 */
package talnolor;

import java.util.concurrent.Executor;

public final class ProviderFactory implements ConfigSource {

	public final ConfigSource<Executor> executorProvider;
	public final ConfigSource<Store> storeProvider;
	public final ConfigSource<ItemChangeListener> dispatcherProvider;
	public final ConfigSource<Clock> clockProvider;
	public final ConfigSource<Scheduler> schedulerProvider;

	public ProviderFactory(ConfigSource<Executor> executorProvider, ConfigSource<Store> storeProvider, ConfigSource<ItemChangeListener> dispatcherProvider,
	                             ConfigSource<Clock> clockProvider, ConfigSource<Scheduler> schedulerProvider) {
		super();
		this.executorProvider = executorProvider;
		this.storeProvider = storeProvider;
		this.dispatcherProvider = dispatcherProvider;
		this.clockProvider = clockProvider;
		this.schedulerProvider = schedulerProvider;
	}

	@Override
	public Object get() {
		// Sources are read in constructor order.
		return new ExecutorRequestDispatcher(executorProvider.get(), storeProvider.get(), dispatcherProvider.get(), clockProvider.get(), schedulerProvider.get());
	}
}
