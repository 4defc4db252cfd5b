/*
 * Feeds a RecyclerView with notice rows followed by location suggestions. When headerText is set
 * and headerEnabled is true, it shows that single header row instead of everything else.
 * getItemCount, getItemViewType and binding share one layout: notices take the first positions,
 * and suggestion indices are the position minus notices.size(). Binding builds a LocationListItem
 * per suggestion, bolds label words that start with a query word, picks a divider colour and wires
 * click listeners for suggestions and notices.
 */
package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.locationsearch.notice.LocationSearchNoticeView;
import de.talnolor.ui.view.LocationView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    /**
     * While null, getItemCount returns 0 even if notices exist.
     */
    public LocationList suggestions;
    public List<Notice> notices = new ArrayList<>();
    /**
     * When non-null and headerEnabled is true, this text replaces the whole list as a single row.
     */
    public CharSequence headerText;
    public boolean headerEnabled = true;
    /**
     * The words of this query are bolded where they begin words of suggestion labels.
     */
    public String query;
    public GeoPoint origin;
    public LocationSuggestionAdapter.Listener listener;
    public final LocationSearchConfiguration selectionListener;

    /**
     * Matches runs of word characters, including empty runs between them, which binding skips
     * through its trimmed-length check.
     */
    public final Pattern wordPattern = Pattern.compile("(\\w*)");

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public final LocationView view;

        public LocationViewHolder(LocationView view) {
            super(view);
            this.view = view;
        }
    }

    public interface Listener {
        void onSuggestionSelected(Suggestion suggestion);
    }

    /**
     * Sets first only on the notice at index 0 and clears it on all others. An empty list is left
     * unchanged.
     */
    public final void markFirstNotice() {
        for (int i = 0; i < notices.size(); i++) {
            notices.get(i).first = (i == 0);
        }
    }

    public LocationSuggestionAdapter(Context context,
                                     LocationSearchConfiguration selectionListener) {
        this.context = context;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        // An active header yields exactly one row, whatever suggestions or notices hold.
        if (headerEnabled && headerText != null) {
            return 1;
        }
        if (suggestions == null) {
            return 0;
        }
        // Example: 3 notices and 5 suggestions give 8 rows.
        return suggestions.size() + notices.size();
    }

    @Override
    public long getItemId(int position) {
        // Only suggestion rows get stable ids, derived from the hash of the location name. Two
        // suggestions with the same name therefore share an id.
        if (getItemViewType(position) != 1) {
            return RecyclerView.NO_ID;
        }
        Suggestion location = suggestions.get(position - notices.size());
        return location.location.getName().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerEnabled && headerText != null) {
            return 2;
        }
        // Example: with 2 notices, positions 0 and 1 are type 3 and position 2 is the first
        // suggestion.
        if (position < notices.size()) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            // Converts the adapter position to a suggestion index. An index past the end makes the
            // check below throw.
            final int locationPosition = position - notices.size();
            Suggestion location =
                    locationPosition < suggestions.size() ? suggestions.get(locationPosition) : null;
            if (location == null) {
                throw new RuntimeException(
                        "Illegal adapter contents! Received LocationViewHolder, but did not find suggestion.");
            }
            final LocationListItem model = new LocationListItem(context, location.location);
            String labelText = location.label;
            CharSequence label = labelText;
            // Example: the query "main st" splits into "main" and "st". In the label "Main
            // Street", the word "main" at 0 gets bold over 0–4, the empty match at the space is
            // skipped, and "street" at 5 starts with "st", so 5–7 become bold.
            if (label != null && query != null && !query.trim().isEmpty()) {
                SpannableString text = new SpannableString(label);
                String labelLower = labelText.toLowerCase();
                String[] parts = query.toLowerCase().split("\\W");
                Matcher matcher = wordPattern.matcher(labelLower);
                while (matcher.find()) {
                    if (matcher.group().trim().length() > 0) {
                        for (String part : parts) {
                            if (matcher.group().startsWith(part)) {
                                int start = matcher.start(0);
                                int end = start + part.length();
                                text.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                            }
                        }
                    }
                }
                label = text;
            }
            model.subtitle = label;
            model.target = origin;
            model.setLocation(location.location);
            model.selected = location.selected;
            model.icon = location.icon;
            model.secondary = location.secondary;
            // The dark divider marks a selected suggestion that is followed by an unselected one,
            // so it separates the selected group from the rest. The last suggestion never gets it.
            boolean showDivider = location.selected && locationPosition < suggestions.size() - 1
                    && !suggestions.get(locationPosition + 1).selected;
            model.dividerColor = showDivider ? R.color.haf_divider_dark : R.color.haf_divider;

            LocationViewHolder locationHolder = (LocationViewHolder) holder;
            locationHolder.view.setViewModel(model);
            // The click listener receives the holder, the model and the suggestion index, not the
            // adapter position.
            locationHolder.view.setOnClickListener(
                    new LocationSuggestionClickListener(locationHolder, model, locationPosition));
        } else if (holder instanceof LocationSuggestionAdapter.ErrorViewHolder) {
            LocationSuggestionAdapter.ErrorViewHolder errorViewHolder =
                    (LocationSuggestionAdapter.ErrorViewHolder) holder;
            errorViewHolder.view.setText(headerText);
        } else if (holder instanceof NoticeViewHolder && position < notices.size()) {
            NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
            Notice notice = notices.get(position);
            // The notice's current click listener is wrapped together with the holder and the
            // notice, and the wrapper is stored back on the notice before the view shows it.
            notice.clickListener =
                    new NoticeClickListener(noticeViewHolder, notice.clickListener, notice, 0);
            noticeViewHolder.view.setNotice(notice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType, and any other value throws.
        switch (viewType) {
            case 1:
                LocationView view = (LocationView) LayoutInflater.from(parent.getContext())
                        .inflate(de.talnolor.android.R.layout.haf_view_location, parent, false);
                return new LocationSuggestionAdapter.LocationViewHolder(view);
            case 2:
                View v = LayoutInflater.from(context)
                        .inflate(de.talnolor.android.R.layout.haf_view_locationsearch_error, parent, false);
                v.setTag("errorview");
                return new LocationSuggestionAdapter.ErrorViewHolder(v);
            case 3:
                LocationSearchNoticeView noticeView = new LocationSearchNoticeView(context);
                return new LocationSuggestionAdapter.NoticeViewHolder(noticeView);
        }
        throw new IllegalArgumentException("Unsupported viewType " + viewType);
    }

    /**
     * Shows headerText; the message TextView is looked up once when the holder is created.
     */
    public class ErrorViewHolder extends RecyclerView.ViewHolder {

        public TextView view;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            this.view = itemView.findViewById(de.talnolor.spf.R.id.text_error_message);
        }
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {

        public LocationSearchNoticeView view;

        public NoticeViewHolder(LocationSearchNoticeView view) {
            super(view);
            this.view = view;
        }
    }
}
