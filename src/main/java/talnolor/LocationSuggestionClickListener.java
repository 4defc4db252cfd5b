package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a location row of the suggestion list: tells the list's listener which suggestion was
 * chosen.
 */
public class LocationSuggestionClickListener implements View.OnClickListener {

    public final RecyclerView.ViewHolder holder;
    public final LocationListItem model;
    /**
     * Index of the suggestion, counted without the notices above it.
     */
    public final int position;

    public LocationSuggestionClickListener(RecyclerView.ViewHolder holder, LocationListItem model, int position) {
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        if (adapter instanceof LocationSuggestionAdapter) {
            LocationSuggestionAdapter suggestionAdapter = (LocationSuggestionAdapter) adapter;
            if (suggestionAdapter.listener != null && suggestionAdapter.suggestions != null
                    && position < suggestionAdapter.suggestions.size()) {
                suggestionAdapter.listener.onSuggestionSelected(suggestionAdapter.suggestions.get(position));
            }
        }
    }
}
