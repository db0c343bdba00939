package wifi;

// Told by a kind-0 WifiBroadcastReceiver that a broadcast arrived; handed in by whoever builds that receiver.
public interface ChangeObserver
{
	/**
	 * Called once for every broadcast, whatever its action.
	 */
	void onChange();
}
