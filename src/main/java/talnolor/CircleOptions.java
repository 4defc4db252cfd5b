/*
 * Circle drawing options as a Parcelable: center, radius, stroke, fill, z-order, visibility,
 * clickability and a list of points. writeToParcel opens a header block, writes each field with
 * its numeric id (2 to 10), and closes the block with the start position that beginHeader
 * returned.
 */
package talnolor;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class CircleOptions extends ParcelableResult
{
  // public constants
  public static final Parcelable.Creator<CircleOptions> CREATOR = new SegmentCreator();

  // public members
  public LatLng center;
  public double radius;
  public float strokeWidth;
  public int strokeColor;
  public int fillColor;
  public float zIndex;
  public boolean visible;
  public boolean clickable;
  public List<StopInfo> points;

  /**
   * Defaults are a stroke width of 10, a black stroke, a transparent fill, z-index 0, visible and
   * not clickable; center and points stay null until set.
   */
  public CircleOptions()
  {
    // defaults

    center = null;
    radius = 0d;
    strokeWidth = 10f;
    strokeColor = Color.BLACK;
    fillColor = Color.TRANSPARENT;
    zIndex = 0f;
    visible = true;
    clickable = false;

    points = null;
  }

  public CircleOptions( LatLng center, double radius, float strokeWidth, int strokeColor, int fillColor, float zIndex,
      boolean visible, boolean clickable, List<StopInfo> points )
  {
    this.center = center;
    this.radius = radius;
    this.strokeWidth = strokeWidth;
    this.strokeColor = strokeColor;
    this.fillColor = fillColor;
    this.zIndex = zIndex;
    this.visible = visible;
    this.clickable = clickable;

    this.points = points;
  }

  @Override
  public final void writeToParcel( Parcel dest, int flags )
  {
    // The returned start position must reach endHeader below, after every field has been written.
    int objectStartPosition = ParcelWriter.beginHeader( dest, 0x4f45 );

    ParcelWriter.writeParcelable( dest, 2, center, flags, false );

    // each field header is (size << 16) | field id
    dest.writeInt( 524291 );
    // For radius, 524291 = (8 << 16) | 3, meaning an 8-byte double written as field 3. The 4-byte
    // fields use 262148 to 262153, which all have size 4 and ids 4 to 9.
    dest.writeDouble( radius );
    dest.writeInt( 262148 );
    dest.writeFloat( strokeWidth );
    dest.writeInt( 262149 );
    dest.writeInt( strokeColor );
    dest.writeInt( 262150 );
    dest.writeInt( fillColor );
    dest.writeInt( 262151 );
    dest.writeFloat( zIndex );
    dest.writeInt( 262152 );
    // Booleans are written as the ints 1 or 0, so they use the same 4-byte header size as the int
    // fields.
    dest.writeInt( visible ? 1 : 0 );
    dest.writeInt( 262153 );
    dest.writeInt( clickable ? 1 : 0 );

    ParcelWriter.writeTypedList( dest, 10, points, false );

    ParcelWriter.endHeader( dest, objectStartPosition );
  }
}
