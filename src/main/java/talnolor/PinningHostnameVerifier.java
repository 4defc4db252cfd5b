package talnolor;

import android.content.Context;
import android.util.Base64;

import de.talnolor.app.MainConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Verifies a host name as usual and, where a pin is configured for the host, that a certificate of
 * the chain has that public key. Pins are configured as "SSL_PINNING_PINS", entries
 * "host=base64(sha256(publicKey))" separated by ";". A host configured without a hash is pinned to
 * nothing: no connection to it is allowed.
 */
public class PinningHostnameVerifier implements HostnameVerifier {

    /**
     * The configured pins by host; null when no pin is configured at all.
     */
    public Map<String, String> pins;

    public PinningHostnameVerifier(Context context) {
        String config = MainConfig.instance.getString("SSL_PINNING_PINS", "");
        if (config != null && !config.isEmpty()) {
            pins = new LinkedHashMap<>();
            for (String entry : config.split(";")) {
                int eq = entry.indexOf('=');
                String host = (eq < 0 ? entry : entry.substring(0, eq)).trim();
                if (!host.isEmpty()) {
                    pins.put(host, eq < 0 ? "" : entry.substring(eq + 1).trim());
                }
            }
        }
    }

    /**
     * The pin configured for the host, "" for a host no connection is allowed to, null if unpinned.
     */
    public String findPin(String host) {
        return pins == null || host == null ? null : pins.get(host);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return false;
        }
        String pin = findPin(hostname);
        if (pin == null) {
            return true;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Certificate certificate : session.getPeerCertificates()) {
                String hash = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
                if (!pin.isEmpty() && pin.equals(hash)) {
                    return true;
                }
            }
        } catch (SSLPeerUnverifiedException | NoSuchAlgorithmException e) {
            return false;
        }
        return false;
    }
}
