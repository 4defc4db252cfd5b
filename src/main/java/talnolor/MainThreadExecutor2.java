package talnolor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * An executor which posts tasks to a handler on the given looper.
 */
public class MainThreadExecutor2 implements Executor {
    public final Handler handler;

    public MainThreadExecutor2(Looper mainLooper) {
        this.handler = new LooperHandler(mainLooper);
    }

    @Override
    public final void execute(Runnable command) {
        // Tasks always run later on the looper's thread in posting order, never inline on the
        // caller's thread.
        handler.post(command);
    }
}
