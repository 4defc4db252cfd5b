package talnolor;

import android.os.Bundle;
import android.util.Log;

/**
 * A request sent over messenger IPC. It is completed or failed through its completion source.
 */
public abstract class IpcRequest<T> {

  /**
   * Each request owns its completion source. Waiters observe the outcome passed to fail or
   * complete.
   */
  public final CompletionSource<T> completionSource = new CompletionSource<>();
  public final int id;
  public final int what;

  public final Bundle data;

  public IpcRequest(int id, int what, Bundle data) {
    this.id = id;
    this.what = what;
    this.data = data;
  }

  /**
   * Handles the IPC return value on the client side.
   *
   * @param bundle The return value.
   */
  public abstract void handleResponse(Bundle bundle);

  /**
   * Settles the task with the exception.
   */
  public final void fail(ServiceException exception) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      String request = String.valueOf(this);
      String error = String.valueOf(exception);
      new StringBuilder(request.length() + 14 + error.length());
    }
    completionSource.task.setException(exception);
  }

  /**
   * Settles the task with the given result value, which may be null.
   */
  public final void complete(T resultValue) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      String request = String.valueOf(this);
      String result = String.valueOf(resultValue);
      new StringBuilder(request.length() + 16 + result.length());
    }
    completionSource.task.setResult(resultValue);
  }

  public abstract boolean isOneWay();

  @Override
  public final String toString() {
    // 55 is only the initial capacity. The builder grows if the id and what digits need more room.
    return (new StringBuilder(55)).append("Request { what=").append(what).append(" id=").append(id).append(" oneWay=").append(isOneWay()).append("}").toString();
  }

}
