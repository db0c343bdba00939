/*
 * Tests each kind of WifiBroadcastReceiver by building it from a kind number and a target, then
 * calling onReceive directly without registering it. Robolectric shadows set the active network
 * and telephony display info that some kinds read. The received list collects intents delivered to
 * test receivers for kinds 1 and 3. Each assert pins what one kind does to its target.
 */
package wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.internal.util.zzck;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.js0;
import com.google.android.gms.internal.ads.k9;
import com.google.android.gms.internal.ads.ua;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tracker.BroadcastTracker;
import tracker.NetworkStateTracker;

@RunWith(RobolectricTestRunner.class)
public class WifiBroadcastReceiverTest
{
	/**
	 * Kind 2 updates its tracker only for this action.
	 */
	private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Fresh for each test because JUnit builds a new instance for each test method.
	 */
	private final List<Intent> received = new ArrayList<>();

	private void activeNetwork(NetworkInfo.State state, int type, int subtype)
	{
		// A null state leaves no active network, and kind 7 reports that as type 1.
		NetworkInfo info = state == null ? null : ShadowNetworkInfo.newInstance(null, type, subtype, true, state);
		shadowOf((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private BroadcastReceiver recorder()
	{
		return new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				received.add(intent);
			}
		};
	}

	@Test
	public void kindZeroTellsTheObserver()
	{
		int[] changes = {0};
		// A one-element array lets the lambda count calls.
		new WifiBroadcastReceiver(0, (ChangeObserver)() -> changes[0]++).onReceive(context, new Intent());
		assertEquals(1, changes[0]);
	}

	@Test
	public void kindOneHandsOnlyNonNullIntentsToTheTracker()
	{
		WifiBroadcastReceiver receiver = new WifiBroadcastReceiver(1, new BroadcastTracker()
		{
			@Override
			public void onBroadcastReceive(Intent intent)
			{
				received.add(intent);
			}
		});
		Intent intent = new Intent("a");
		receiver.onReceive(context, intent);
		// The null intent is dropped, so only the first intent is recorded.
		receiver.onReceive(context, null);
		assertEquals(List.of(intent), received);
	}

	@Test
	public void kindTwoStoresTheStateOnConnectivityChangeOnly()
	{
		NetworkStateTracker tracker = new NetworkStateTracker(context);
		WifiBroadcastReceiver receiver = new WifiBroadcastReceiver(2, tracker);
		activeNetwork(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
		receiver.onReceive(context, new Intent(CONNECTIVITY_CHANGE));
		// The state is stored only on connectivity change: after the disconnect, "other" leaves it
		// true, and the next change reads false.
		assertTrue(tracker.getState());
		activeNetwork(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0);
		receiver.onReceive(context, new Intent("other"));
		assertTrue(tracker.getState());
		receiver.onReceive(context, new Intent(CONNECTIVITY_CHANGE));
		assertFalse(tracker.getState());
	}

	@Test
	public void kindThreeForwardsToTheReceiversWhoseFilterHasTheAction()
	{
		// Map b goes from receiver to filter; kind 3 passes an intent with action "a" only to the
		// recorder, whose filter has "a", and not to the kind-1 receiver registered for "b".
		zzck registry = new zzck();
		List<Intent> other = new ArrayList<>();
		registry.b.put(recorder(), new IntentFilter("a"));
		registry.b.put(new WifiBroadcastReceiver(1, new BroadcastTracker()
		{
			@Override
			public void onBroadcastReceive(Intent intent)
			{
				other.add(intent);
			}
		}), new IntentFilter("b"));
		Intent intent = new Intent("a");
		new WifiBroadcastReceiver(3, registry).onReceive(context, intent);
		assertEquals(List.of(intent), received);
		assertTrue(other.isEmpty());
	}

	@Test
	public void kindFourSetsAndClearsTheScreenFlag()
	{
		zzs flag = new zzs();
		// This constructor takes the target first and the kind second, the reverse of the others.
		WifiBroadcastReceiver receiver = new WifiBroadcastReceiver(flag, 4);
		receiver.onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
		// USER_PRESENT sets the flag, another action leaves it unchanged, and SCREEN_OFF clears
		// it.
		receiver.onReceive(context, new Intent("other"));
		assertTrue(flag.c);
		receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(flag.c);
	}

	@Test
	public void kindsFiveAndSixCallTheirTargets()
	{
		k9 first = new k9();
		ua second = new ua();
		new WifiBroadcastReceiver(5, first).onReceive(context, new Intent());
		new WifiBroadcastReceiver(6, second).onReceive(context, new Intent());
		// Kind 5 calls d() once; kind 6 calls c with 3.
		assertEquals(1, first.calls);
		assertEquals(3, second.value);
	}

	@Test
	public void kindSevenMapsTheActiveNetworkToATypeCode()
	{
		js0 observer = new js0();
		WifiBroadcastReceiver receiver = new WifiBroadcastReceiver(7, observer);
		// Expected codes: no network gives 1, Wi-Fi gives 2, UMTS gives 4, and LTE with an NR NSA
		// display override gives 10.
		activeNetwork(null, 0, 0);
		receiver.onReceive(context, new Intent());
		assertEquals(1, observer.type);
		activeNetwork(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
		receiver.onReceive(context, new Intent());
		assertEquals(2, observer.type);
		activeNetwork(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		receiver.onReceive(context, new Intent());
		assertEquals(4, observer.type);
		// The display info is set before the LTE network is reported, so this receive sees the NR
		// NSA override.
		shadowOf((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).setTelephonyDisplayInfo(
				new TelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
		activeNetwork(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		receiver.onReceive(context, new Intent());
		assertEquals(10, observer.type);
	}
}
