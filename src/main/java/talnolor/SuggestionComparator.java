package talnolor;

import java.util.Comparator;
import java.util.List;

/**
 * Orders suggestions: fixed entries (current position, map...) first, then favorites, then recent
 * ones, then the rest; entries that rank the same keep their order in the given list.
 */
public class SuggestionComparator implements Comparator<Suggestion> {

    public final List<Suggestion> list;

    public SuggestionComparator(List<Suggestion> list) {
        this.list = list;
    }

    public static int rank(Suggestion suggestion) {
        if (suggestion.kind == Suggestion.SuggestionKind.FIXED) {
            return 0;
        } else if (suggestion.isFavorite) {
            return 1;
        } else if (suggestion.isRecent) {
            return 2;
        }
        return 3;
    }

    @Override
    public int compare(Suggestion a, Suggestion b) {
        int byRank = Integer.compare(rank(a), rank(b));
        return byRank != 0 ? byRank : Integer.compare(list.indexOf(a), list.indexOf(b));
    }
}
