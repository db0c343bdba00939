package tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Keeps whether the active network is connected; a kind-2 WifiBroadcastReceiver re-reads it on each connectivity change.
public class NetworkStateTracker
{
	public static final String TAG = "NetworkStateTracker";
	private final Context context;
	/**
	 * false until setState is first called.
	 */
	private boolean state;

	public NetworkStateTracker(Context context)
	{
		this.context = context;
	}

	/**
	 * Reads the network but does not store the result; the caller passes it to setState.
	 */
	public boolean readState()
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network gives false.
		return networkInfo != null && networkInfo.isConnected();
	}

	public void setState(boolean state)
	{
		this.state = state;
	}

	public boolean getState()
	{
		return state;
	}
}
