/*
 * Wraps an Intent so that it can be written to a parcel as field 1 inside a header block that
 * ParcelWriter starts and ends; reading it back goes through IntentParcelableCreator.
 */
package talnolor;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelable extends ParcelableResult
{
  // public constants
  public static final Parcelable.Creator<IntentParcelable> CREATOR = new IntentParcelableCreator();

  // public members
  public Intent intent;

  public IntentParcelable( Intent intent )
  {
    this.intent = intent;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags )
  {
    int objectStartPosition = ParcelWriter.beginHeader( dest, 0x4f45 );

    ParcelWriter.writeParcelable( dest, 1, intent, flags, false );

    ParcelWriter.endHeader( dest, objectStartPosition );
  }
}
