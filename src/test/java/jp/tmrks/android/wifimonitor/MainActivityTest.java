/*
 * Robolectric tests that drive MainActivity through real broadcasts. scan() loads six fixed
 * results into the shadow WifiManager, sends the scan-results action and idles the main looper, so
 * the receiver has filled the lists before any assert runs. The tests cover the rows and order of
 * the 2.4 GHz list, tab switching with a later scan, and the toast shown for any other action.
 */
package jp.tmrks.android.wifimonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wifi.WifiBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * JUnit makes a new test instance for each test method, so each test starts with a fresh
	 * activity.
	 */
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	private static ScanResult result(String ssid, int frequency, int level, String capabilities)
	{
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		// The BSSID is built from the level, so each row's BSSID differs and can be checked; for
		// example, level -50 gives "02:00:00:00:00:-50".
		result.BSSID = "02:00:00:00:00:" + level;
		result.frequency = frequency;
		result.level = level;
		result.capabilities = capabilities;
		return result;
	}

	private void scan()
	{
		// 2412 and 2462 MHz are 2.4 GHz channels 1 and 11, 5480 is 5 GHz channel 96, 5955 falls in
		// the 6 GHz band, and 3000 is in none of them.
		shadowOf(MainActivity.wifiManager).setScanResults(Arrays.asList(
				result("far", 2462, -85, "[WPA2-PSK-CCMP][ESS]"),
				result("", 2412, -50, "[ESS]"),
				result("near", 2462, -60, "[RSN-PSK+SAE-CCMP][ESS]"),
				result("five", 5480, -40, "[WEP]"),
				result("six", 5955, -70, "[WPA-PSK-TKIP]"),
				result("none", 3000, -40, "[ESS]")));
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Runs the broadcast and the list updates it posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map row(ListView list, int position)
	{
		return (Map)list.getAdapter().getItem(position);
	}

	@Test
	public void scanResultsFillTheSelectedBandSortedAndToastTheirCount()
	{
		scan();
		ListView wifi2 = activity.findViewById(R.id.wifi2);
		// Three rows: the one result at 2412 and the two at 2462; the 5 GHz, 6 GHz and 3000 MHz
		// results are left out.
		assertEquals(3, wifi2.getAdapter().getCount());
		View first = wifi2.getAdapter().getView(0, null, wifi2);
		// Channel 1 sorts before channel 11 because channels are ordered ascending.
		assertEquals("1ch", ((TextView)first.findViewById(R.id.ch)).getText().toString());
		// An empty SSID is shown as the ap string.
		assertEquals(activity.getString(R.string.ap), ((TextView)first.findViewById(R.id.ssid)).getText().toString());
		assertEquals("\uff5e 3.1 m", ((TextView)first.findViewById(R.id.distance)).getText().toString());
		assertEquals("\u25a0\u25a0\u25a0\u25a0", ((TextView)first.findViewById(R.id.levelbar)).getText().toString());
		assertEquals("-50dBm", ((TextView)first.findViewById(R.id.level)).getText().toString());
		assertEquals("OPEN", ((TextView)first.findViewById(R.id.capabilities)).getText().toString());
		assertEquals("02:00:00:00:00:-50", ((TextView)first.findViewById(R.id.bssid)).getText().toString());
		// near and far share channel 11, so the stronger level comes first: -60 ranks above -85.
		assertEquals("near", row(wifi2, 1).get("ssid"));
		// As asserted here: RSN with SAE shows WPA3, WPA2-PSK shows WPA2, and a plain [ESS] shows
		// OPEN.
		assertEquals("WPA3", row(wifi2, 1).get("capabilities"));
		// Filled squares fall as the level drops: -50 fills 4, -60 fills 3 and -85 fills 1.
		assertEquals("\u25a0\u25a0\u25a0\u25a1", row(wifi2, 1).get("levelbar"));
		assertEquals("far", row(wifi2, 2).get("ssid"));
		assertEquals("WPA2", row(wifi2, 2).get("capabilities"));
		assertEquals("\u25a0\u25a1\u25a1\u25a1", row(wifi2, 2).get("levelbar"));
		// The count covers all six results, including the 3000 MHz one that lands in no list.
		assertEquals("Found APs : 6", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingATabShowsItsListAndTheNextScanFillsIt()
	{
		// Selecting the tab runs onTabSelected, which switches visibility and starts a scan;
		// scan() below then delivers the results.
		activity.tabLayout.getTabAt(1).select();
		assertEquals(View.GONE, activity.findViewById(R.id.wifi2).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi5).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.wifi6).getVisibility());
		scan();
		ListView wifi5 = activity.findViewById(R.id.wifi5);
		// Only 5480 MHz is a 5 GHz frequency; 5955 belongs to the 6 GHz list.
		assertEquals(1, wifi5.getAdapter().getCount());
		assertEquals("96ch", row(wifi5, 0).get("ch"));
		assertEquals("WEP", row(wifi5, 0).get("capabilities"));
	}

	@Test
	public void anotherActionToastsNoAccessPoint()
	{
		// Calls the receiver directly with an action other than scan results, and the no_found_ap
		// text is expected as the toast.
		new WifiBroadcastReceiver(activity).onReceive(activity, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		assertEquals(activity.getString(R.string.no_found_ap), ShadowToast.getTextOfLatestToast());
	}
}
