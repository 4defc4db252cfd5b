/*
 * Forwards navigation taps and section or stop changes to a progress LiveData by asking it to
 * update its value.
 */
package talnolor;

public class ForwardingListener implements NavigationErrorListener {

	public final NavigateMapContent.NavigationProgressLiveData target;

	public ForwardingListener(NavigateMapContent.NavigationProgressLiveData navigationProgressLiveData) {
		super();
		this.target = navigationProgressLiveData;
	}

	@Override
	public boolean onTap(NavigationEvent navigationEvent) {
		// Returns true after the update, so the tap counts as handled.
		target.updateValue();
		return true;
	}

	@Override
	public void onChanged(int sectionIndex, int stopIndex) {
		target.updateValue();
	}
}
