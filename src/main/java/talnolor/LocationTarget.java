/*
 * Base for a target built either from a Connection or from a Location with date-time options. Each
 * constructor sets one source and leaves the other fields null. Subclasses decide the export mode
 * and how the target is shown in a Context.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.Location;

public abstract class LocationTarget {

    public final Connection product;
    public final Location location;
    public final TalnolorDateTime options;
    public String title;
    public String subtitle;


    public LocationTarget(Connection product) {
        this.product = product;
        this.location = null;
        this.options = null;
    }

    public LocationTarget(Location location, TalnolorDateTime options) {
        this.product = null;
        this.location = location;
        this.options = options;
    }

    public abstract ExportMode getExportMode();

    public abstract void show(Context context);

}
