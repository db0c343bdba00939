/*
 * Builds three band tabs, each paired with one list view, and shows only the selected tab's list.
 * Every tab selection starts a new Wi-Fi scan. A receiver, built with this activity and registered
 * for scan-results broadcasts, fills the lists. onCreate also asks for fine location permission
 * and starts the first scan. onDestroy unregisters the receiver, undoing the registration made in
 * onCreate.
 */
package jp.tmrks.android.wifimonitor;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import wifi.WifiBroadcastReceiver;

// The start: one tab and one list a band, filled by the receiver after each Wi-Fi scan.
public class MainActivity
		extends Activity
{
	/**
	 * Static, so it can be read without an instance, as the tests do when feeding scan results;
	 * each onCreate overwrites it.
	 */
	public static WifiManager wifiManager;
	public TabLayout tabLayout;
	private WifiBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		wifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		tabLayout = findViewById(R.id.tabLayout);
		// lists and labels are matched by index, and tabs are added in labels order, so tab
		// position i shows lists[i]; reordering one array without the other mismatches tabs and
		// lists.
		final int[] lists = {R.id.wifi2, R.id.wifi5, R.id.wifi6};
		final int[] labels = {R.string.tab_2, R.string.tab_5, R.string.tab_6};

		for (int label : labels)
		{
			tabLayout.addTab(tabLayout.newTab().setText(label));
		}

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				for (int index = 0; index < lists.length; index++)
				{
					// For example, selecting tab 1 makes wifi5 VISIBLE and sets wifi2 and wifi6 to
					// GONE.
					findViewById(lists[index]).setVisibility(index == tab.getPosition() ? View.VISIBLE : View.GONE);
				}
				wifiManager.startScan();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}
		});
		receiver = new WifiBroadcastReceiver(this);
		registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Request code 0; this class does not handle the permission answer, and the first scan
		// below starts either way.
		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		wifiManager.startScan();
	}

	@Override
	protected void onDestroy()
	{
		// Matches the registerReceiver in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
