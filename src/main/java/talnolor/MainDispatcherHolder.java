/*
 * Chooses the Delay used for main-thread timing once, at class load. When the system property
 * kotlinx.coroutines.main.delay is false (it defaults to true), it is DefaultExecutor. Otherwise
 * it is the main dispatcher if that implements Delay, and DefaultExecutor if it does not.
 */
package talnolor;

public final class MainDispatcherHolder {
    public static final boolean IS_MAIN_DELAY_ENABLED = MathUtils.systemProp("kotlinx.coroutines.main.delay", true);
    public static final Delay MAIN_DISPATCHER;

    static {
        Delay delay;
        if (!IS_MAIN_DELAY_ENABLED) {
            delay = DefaultExecutor.INSTANCE;
        } else {
            Dispatchers dispatchers = Dispatchers.INSTANCE;
            MainCoroutineDispatcher mainCoroutineDispatcher = CoroutineDispatchers.dispatcher;
            mainCoroutineDispatcher.U();
            delay = !(mainCoroutineDispatcher instanceof Delay) ? DefaultExecutor.INSTANCE : (Delay) mainCoroutineDispatcher;
        }
        MAIN_DISPATCHER = delay;
    }
}
