/*
 * A serializable journey handle whose data is a plain string and whose source is always HCI.
 */
package talnolor;

import de.talnolor.data.JourneyHandle;

import java.io.Serializable;

public class TextJourneyHandle extends JourneyHandle implements Serializable {

	private static final long serialVersionUID = -8863292072543280747L;

	public String data;

	public TextJourneyHandle(String data) {
		this.data = data;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public JourneyHandle.Source getSource() {
		return JourneyHandle.Source.HCI;
	}
}
