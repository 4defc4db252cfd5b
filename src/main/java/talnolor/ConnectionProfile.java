/*
 * Holds a saved connection request with a display name and creation time. The params constructor
 * derives the id from a hash of that content. The second constructor restores a stored profile
 * with its id and time unchanged. Profiles sort by creation time, while equality and hashing use
 * only the id.
 */
package talnolor;

import android.util.Log;

import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.SerializerUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionProfile implements Comparable {

    public String name = "";
    public String profileId;
    public final long createTime;
    public RequestParams reqParams;

    public ConnectionProfile(RequestParams params) {
        this.createTime = System.currentTimeMillis();
        this.reqParams = new RequestParams(params, 351);

        JSONObject json = new JSONObject();
        try {
            json.put("name", this.name);
            json.put("reqParams", this.reqParams.toJson());
            // The creation time is part of the hashed JSON, so equal params and names created in
            // different milliseconds get different ids.
            json.put("createTime", String.valueOf(this.createTime));
            // profileId is still null at this point, so the id itself carries no value into the
            // hash.
            json.put("id", this.profileId);
        } catch (JSONException e) {
            throw new ValueConverter.ConversionException("Unable to serialize profile! " + this, e);
        }

        String jsonString = json.toString();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e("ProfileStorage", "Error while generating ID! Falling back to MD5...");
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex) {
                Log.e("ProfileStorage", "Error while generating ID! No Fallback left!");
                throw new RuntimeException(e);
            }
        }
        digest.reset();
        // The JSON text is converted to bytes, hashed, and Base64-encoded to form the id.
        String digestedId = SerializerUtils.encodeBase64(digest.digest(ByteArrayTools.codeStringToByteArray(jsonString)));
        this.profileId = digestedId;
    }

    @Override
    public int compareTo(Object o) {
        ConnectionProfile other = (ConnectionProfile) o;
        return Long.compare(createTime, other.createTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionProfile && profileId.equals(((ConnectionProfile) o).profileId);
    }

    @Override
    public int hashCode() {
        return profileId.hashCode();
    }

    @Override
    public String toString() {
        return "RequestProfile{name='" + name + '\'' +
                ", id='" + profileId + '\'' +
                '}';
    }

    public ConnectionProfile(String profileId, String name, RequestParams params, long createTime) {
        this.profileId = profileId;
        this.name = name;
        this.reqParams = params;
        this.createTime = createTime;
    }
}
