/*
 * Maps an input to either a description string or an icon drawable, with the branch chosen by
 * fieldIndex at construction. Index 0 reads field1 as a StationBoardViewModel and field2 as a
 * StationBoardResourceProvider, and turns StationTableParams into a start-station description.
 * Every other index reads field1 as a TakeMeThereResourceProvider and field2 as a Context, and
 * turns a string into a drawable.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.utils.TakeMeThereResourceProvider;

import java.util.Objects;

public final class DescriptionAndIconMapper implements ValueMapper {
    /**
     * Selects the branch in apply: 0 gives the description and any other value gives the icon, so
     * the casts of field1 and field2 depend on it.
     */
    public final int fieldIndex;
    public final Object field1;
    public final Object field2;

    public DescriptionAndIconMapper(
            Object field1,
            Object field2,
            int fieldIndex) {
        super();

        this.fieldIndex = fieldIndex;
        this.field1 = field1;
        this.field2 = field2;

    }

    @Override
    public final Object apply(Object input)  {
        switch(this.fieldIndex) {
            case 0:
                StationBoardViewModel pThis = (StationBoardViewModel) this.field1;
                StationBoardResourceProvider pInjector = (StationBoardResourceProvider) this.field2;

                // The input must be a StationTableParams or null; any other type throws
                // ClassCastException.
                StationTableParams details = (StationTableParams) input;

                // Throws NullPointerException when the view model is null, even if input is null.
                Objects.requireNonNull(pThis);

                String result = null;

                if (details != null) {
                    Location startStation = details.start;

                    // A description is built only when start is a station, or for any location
                    // type when multi-station tables are enabled in MainConfig; otherwise the
                    // result stays null.
                    if (startStation != null && (startStation.getType() == Location.TYP_STATION || MainConfig.instance.isMultiStationTableEnabled())) {
                        Location start = details.start;
                        Objects.requireNonNull(pInjector);
                        if (start != null) {
                            // The start Location is passed as the format argument of the string
                            // resource.
                            result = pInjector.context.getResources().getString(R.string.haf_descr_start_station, start);
                        }
                    }
                }

                return result;

            default:
                TakeMeThereResourceProvider resourceProvider = (TakeMeThereResourceProvider) this.field1;
                Context context = (Context) this.field2;

                String locationIcon = (String) input;
                Drawable icon = resourceProvider.getInitialsDrawable(locationIcon);
                // Falls back to the emoji placeholder drawable when no initials drawable is
                // produced for the string.
                if (icon == null) {
                    Object lock = ContextHelper.lock;
                    icon = ContextHelper.Impl.getDrawable(context, de.talnolor.spf.R.drawable.haf_emoji_placeholder);
                }
                return icon;

        }


    }
}
