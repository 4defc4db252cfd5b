/*
 * Parses a UTF-8 JSON document holding a channels array into RssChannel objects, replacing the
 * contents of the list given to the constructor.
 */
package talnolor;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.EncryptionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RssChannelParser {

	public final List<RssChannel> channels;

	public RssChannelParser(List<RssChannel> channels) {
		this.channels = channels;
	}

	public void parse(byte[] buffer) throws JSONException {
		String validContent = ByteArrayTools.getUTF8String(buffer);
		// The cast throws ClassCastException when the top-level JSON value is not an object.
		JSONObject jObject = (JSONObject) new JSONTokener(validContent).nextValue();
		// The list is emptied before the channels array is read, so a missing key or a bad entry
		// throws with the list left empty or partly filled.
		channels.clear();
		JSONArray jChannels = jObject.getJSONArray("channels");

		for (int i = 0; i < jChannels.length(); i++) {
			RssChannel channel = new RssChannel("", "", "");
			JSONObject jChannel = jChannels.getJSONObject(i);
			// url and title are required and getString throws when either is missing; the other
			// keys fall back to defaults.
			String url = jChannel.getString("url");
			channel.setUrl(url);
			channel.setName(jChannel.getString("title"));
			channel.setSubscribable(jChannel.optBoolean("isSubscribable", false));
			// Without an id, the MD5 of the url is used, so the same url always yields the same
			// id.
			channel.setId(jChannel.optString("id", EncryptionUtils.md5(url)));
			channel.setAutomaticDisplay(jChannel.optBoolean("isAutoDisplay", false));
			if (channel.getIcon() == null) {
				channel.setIcon(new ImageData());
			}
			channel.getIcon().customImageUrl = jChannel.optString("customImageUrl", null);
			channel.setAutoSubscribed(jChannel.optBoolean("isAutoSubscribed", false));
			channels.add(channel);
		}
	}
}
