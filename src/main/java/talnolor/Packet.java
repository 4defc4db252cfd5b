package talnolor;

import org.json.JSONObject;

/**
 * A null body means GET, and a non-null body means POST. toString relies on this to pick the type
 * label.
 */
public class Packet
{
	public final String url;
	public final JSONObject body;
	public final int version;

	/**
	 * New GET-request packet
	 * @param url Request url
	 */
	public Packet(String url)
	{
		this.url = url;
		this.body = null;
		// GET packets always carry version 1 and no body.
		this.version = 1;
		System.currentTimeMillis();
	}

	/**
	 * New POST-request packet
	 * @param url Request url
	 * @param body Post data
	 * @param version Packet version
	 */
	public Packet(String url, JSONObject body, int version)
	{
		this.url = url;
		this.body = body;
		this.version = version;
		System.currentTimeMillis();
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("Packet(");
		if (body != null)
		{
			builder.append("type=POST, data=");
			builder.append(body);
		} else
		{
			builder.append("type=GET, data=");
			builder.append(url);
		}
		builder.append(")");
		return builder.toString();
	}
}
