/*
 * Station table overview options listener that only keeps a reference to the location screen it
 * belongs to; it declares no handler methods of its own.
 */
package talnolor;

import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class StationTableOptionsListener implements StationTableOverviewOptions.Listener
{
  public final LocationScreen screen;

  public StationTableOptionsListener( LocationScreen screen )
  {
    this.screen = screen;
  }
}
