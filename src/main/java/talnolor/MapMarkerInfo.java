package talnolor;

import android.graphics.Bitmap;

/**
 * Store the map marker icon and the texts that make up the info window views.
 */
public class MapMarkerInfo {

  /**
   * Marker id to distinguish different markers.
   */
  public final long id;

  /**
   * Info text to be set to the marker info window title.
   */
  public String title;

  /**
   * Info text to be set to the marker info window subtitle.
   */
  public String subtitle;

  /**
   * Icon for displaying the marker.
   */
  public Bitmap icon;

  /**
   * @param id Id to distinguish different markers.
   * @param title  Info title to be set to the marker info window title.
   * @param subtitle  Info subtitle to be set to the marker info window subtitle.
   * @param icon  Icon for displaying the marker.
   */
  public MapMarkerInfo(long id, String title, String subtitle, Bitmap icon){
    // id is final while title, subtitle and icon stay mutable, so a marker keeps its identity
    // while its texts and icon change. Values are stored as given, nulls included.
    this.id = id;
    this.title = title;
    this.subtitle = subtitle;
    this.icon = icon;
  }

}
