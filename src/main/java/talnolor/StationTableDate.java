/*
 * A station table list item for one date. Both display strings, the normal one and the descriptive
 * one, are formatted once in the constructor from the context's Android context. It always uses
 * the date overview layout.
 */
package talnolor;

import de.talnolor.android.stationtable.R;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class StationTableDate implements ListItem2 {
    public final TalnolorDateTime date;
    public final CharSequence niceDate;
    public final String description;

    public StationTableDate(StationTableContext context, TalnolorDateTime date) {
        this.date = date;
        this.niceDate = StringUtils.getNiceDate(context.context, date, false, DateFormatType.NORMAL);
        this.description = StringUtils.getNiceDate(context.context, date, false, DateFormatType.DESCRIPTION);
    }

    @Override
    public int getLayout() {
        return R.layout.haf_view_stationtable_overview_date;
    }

}
