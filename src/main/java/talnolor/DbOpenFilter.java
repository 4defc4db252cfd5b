/*
 * Provides three shared filter conditions over history entries that differ only by kind. Kind 2
 * keeps flaggable entries that are not flagged, while kinds 1 and 3 keep every entry that is not
 * excluded.
 */
package talnolor;

public final class DbOpenFilter implements ItemFilter.Condition {

    public static final DbOpenFilter NOT_OPENED_FILTER = new DbOpenFilter(1);
    public static final DbOpenFilter OPEN_FILTER = new DbOpenFilter(2);
    public static final DbOpenFilter CLOSE_FILTER = new DbOpenFilter(3);

    public final int kind;

    public DbOpenFilter(int kind) {
        this.kind = kind;
    }


    @Override
    public boolean matches(HistoryEntry p) {
        switch (kind) {
            case 2:
                return p instanceof Flaggable && !((Flaggable) p).isFlagged();
            default:
                return !p.isExcluded();
        }
    }
}
