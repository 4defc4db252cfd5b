/*
 * Receives updated metrics for one connection group, stores them in the adapter's map under the
 * group's id (replacing earlier metrics), and asks the adapter to redraw that group's row.
 */
package talnolor;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;

public final class ConnectionGroupObserver implements ValueChangedListener {
    @Override
    public final void onChanged(Object value) {
        ConnectionGroupOverview.ConnectionGroupAdapter adapter = this.adapter;
        ConnectionGroupConfiguration group = this.group;
        int position = this.position;
        // Any value that is not GroupMetrics throws ClassCastException here.
        GroupMetrics metrics = (GroupMetrics) value;
        adapter.groupMetrics.put(group.getId(), metrics);
        // The stored position counts header rows, so they are subtracted: position 5 with 2
        // headers refreshes item 3.
        adapter.notifyItemChanged(position - adapter.headerCount);
    }

    public ConnectionGroupObserver(final ConnectionGroupOverview.ConnectionGroupAdapter adapter, ConnectionGroupConfiguration group, int position) {

        this.adapter = adapter;
        this.group = group;
        this.position = position;
    }

    public final ConnectionGroupOverview.ConnectionGroupAdapter adapter;
    public final ConnectionGroupConfiguration group;
    public final int position;
}
