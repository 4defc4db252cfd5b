package talnolor;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the locations of a map location group from the group's URL. The URL answers with a
 * timetable (HCI) location result, read like the server's own location searches.
 */
public class UrlLocationProvider implements LocationProvider {
    public final String url;

    public UrlLocationProvider(String url) {
        this.url = url;
    }

    /**
     * A failed download or an unreadable answer gives an empty list.
     */
    @Override
    public List<Location> getLocations(Context context, SearchRequestOptions options) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                HCIResult result = new HciCommunicator(context).parseResult(out.toByteArray());
                return new HciLocationParser().parseLocations(result);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
