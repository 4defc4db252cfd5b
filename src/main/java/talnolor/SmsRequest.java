package talnolor;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

/**
 * Exports a connection, or a location with its time, as a text message.
 */
public class SmsRequest extends LocationTarget {
    public SmsRequest(Location target, TalnolorDateTime time) {
        super(target, time);
    }

    public SmsRequest(Connection connection) {
        super(connection);
    }

    @Override
    public void show(Context ctx) {
        // The message is the export text; the recipient is chosen in the messaging app.
        AppUtils.sendSMS(ctx, this.subtitle);
    }

    @Override
    public ExportMode getExportMode() {
        return ExportMode.SMS;
    }
}
