/*
 * Shows a list of arbitrary objects, one TextView per element with its toString text. The adapter
 * lives as long as the screen. Assigning links triggers no refresh, so whoever replaces or changes
 * the list must notify the adapter.
 */
package talnolor;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen listing links; {@link #linksAdapter} shows them by their text.
 */
public class LinksScreen extends TalnolorScreen {

    public final LinksAdapter linksAdapter = new LinksAdapter();

    public static class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.Holder> {

        /** The links shown; a list set here is shown as it is, not copied. */
        public List<Object> links = new ArrayList<>();

        public static class Holder extends RecyclerView.ViewHolder {
            public final TextView textView;

            public Holder(TextView textView) {
                super(textView);
                this.textView = textView;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are TextViews built in code, with no layout inflated.
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Object link = links.get(position);
            // A null element shows as empty text.
            holder.textView.setText(link != null ? link.toString() : null);
        }

        @Override
        public int getItemCount() {
            // The count is read from links on each call, so it follows in-place changes once the
            // adapter is notified.
            return links.size();
        }
    }
}
