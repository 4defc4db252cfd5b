/*
 * Location target whose show action passes its title and subtitle to AppUtils.sendMessage, and
 * whose export mode is MAIL.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

public class MailSendAction extends LocationTarget {
    public MailSendAction(Location target, TalnolorDateTime minStartTime) {
        super(target, minStartTime);
    }

    public MailSendAction(Connection parent) {
        super(parent);
    }

    @Override
    public void show(Context ctx) {
        AppUtils.sendMessage(ctx, this.title, this.subtitle);
    }

    @Override
    public ExportMode getExportMode() {
        return ExportMode.MAIL;
    }
}
