/*
 * Delivers a callback result into the fragment's WebView by loading a javascript: URL that calls
 * resultData with the callback id, status, data and message, in that order.
 */
package talnolor;

public final class ResultDataRunnable implements Runnable
{
  public final TicketWebFragment bridge;
  public final String callbackId;
  public final String status;
  public final String data;
  public final String message;

  public ResultDataRunnable( TicketWebFragment bridge, String callbackId, String status,
      String data, String message )
  {
    this.bridge = bridge;
    this.callbackId = callbackId;
    this.status = status;
    this.data = data;
    this.message = message;
  }

  @Override
  public final void run()
  {
    TicketWebFragment bridge = this.bridge;
    String callbackId = this.callbackId;
    String status = this.status;
    String data = this.data;
    String message = this.message;

    // The URL takes the form javascript:resultData(id,status,data,message), with each part
    // converted by FareUtils.toJsonString. Android requires WebView calls on the thread that owns
    // the view, so this runnable must be posted to that thread.
    bridge.getWebView().loadUrl( new StringBuilder() //
        .append( "javascript:resultData(" ) //
        .append( FareUtils.toJsonString( callbackId ) ) //
        .append( "," ) //
        .append( FareUtils.toJsonString( status ) ) //
        .append( "," ) //
        .append( FareUtils.toJsonString( data ) ) //
        .append( "," ) //
        .append( FareUtils.toJsonString( message ) ) //
        .append( ")" ) //
        .toString() );
  }
}
