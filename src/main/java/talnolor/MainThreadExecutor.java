package talnolor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * An {@link java.util.concurrent.Executor} that runs tasks on the main thread.
 */
public final class MainThreadExecutor implements Executor {

  public final Handler handler = new HandlerImpl(Looper.getMainLooper());

  @Override
  public final void execute(Runnable command) {
    // Always posts to the main looper's queue, even when called on the main thread.
    handler.post(command);
  }

}
