/*
 * Endpoint value made of a URL, a port and a name; equals and hashCode use those three and leave
 * tag out.
 */
package talnolor;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * this class encapsulates a web service endpoint.
 */
public class ServiceEndpoint {

    public String tag;
    public String url;
    public int port;
    public String name;

    public ServiceEndpoint(String url, int port, String name) {
        // The URL is parsed only to check it; a malformed one aborts construction with a
        // RuntimeException wrapping the MalformedURLException.
        try {
            new URL(url);
        }
        catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        this.url = url;
        this.port = port;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || ServiceEndpoint.class != obj.getClass()) return false;
        ServiceEndpoint that = (ServiceEndpoint)obj;
        return port == that.port &&
            url.equals(that.url) &&
            name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual 31 multiplier.
        int result = url.hashCode();
        result = 31 * result + port;
        result = 31 * result + name.hashCode();
        return result;
    }
}
