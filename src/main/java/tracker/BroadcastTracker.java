package tracker;

import android.content.Intent;

// Takes each non-null broadcast of a kind-1 WifiBroadcastReceiver; handed in by whoever builds that receiver.
public abstract class BroadcastTracker
{
	/**
	 * Called once for each broadcast that comes with a non-null Intent.
	 */
	public abstract void onBroadcastReceive(Intent intent);
}
