/*
 * Creates a platform GestureDetector for the given listener and exposes it through the empty
 * Detector interface.
 */
package talnolor;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;

public final class GestureController {

  public final Detector detector;

  public GestureController(Context context, GestureDetector.OnGestureListener listener) {
    detector = new GestureDetectorImpl(context, listener, null);
  }

  public interface Detector {
  }

  public static class GestureDetectorImpl implements Detector {
    public final GestureDetector detector;

    public GestureDetectorImpl(Context context, GestureDetector.OnGestureListener listener, Handler handler) {
      // With a null handler the platform detector posts its timed events on the constructing
      // thread's looper, so construction needs a thread with a Looper.
      detector = new GestureDetector(context, listener, handler);
    }
  }
}
