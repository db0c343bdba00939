/*
 * Receives Android broadcasts and routes each one by the integer kind to a target object, which
 * each branch casts to the type it expects. Kinds 0, 5 and 6 only call a method on the target, 1
 * forwards the intent, and 2 re-reads network state on a connectivity change. Kind 3 fans the
 * broadcast out to registered receivers whose filters match, 4 records screen state, and 7 turns
 * the active network into a numeric type and reports it. Any other kind, such as the 8 set by the
 * activity constructor, turns Wi-Fi scan results into rows grouped by band and shows the selected
 * band's rows in the activity's list.
 */
package wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.internal.util.zzck;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.cr0;
import com.google.android.gms.internal.ads.js0;
import com.google.android.gms.internal.ads.k9;
import com.google.android.gms.internal.ads.ua;
import com.google.android.gms.internal.ads.xw0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.tmrks.android.wifimonitor.MainActivity;
import jp.tmrks.android.wifimonitor.R;

import logging.Logger;
import sorting.RowComparator;
import tracker.BroadcastTracker;
import tracker.NetworkStateTracker;

// Dispatches a received broadcast to the target selected by kind.
public final class WifiBroadcastReceiver
		extends BroadcastReceiver
{
	/**
	 * Selects the branch in onReceive: 0 to 7 each have their own case, and every other value
	 * takes the scan-results branch. The field is public and not final, so changing it redirects
	 * every later broadcast.
	 */
	public int kind;
	/**
	 * Cast in onReceive to the type the current kind expects, so a kind paired with a target of
	 * another type throws ClassCastException only when a broadcast arrives.
	 */
	public final Object target;

	/**
	 * Same as the (target, kind) constructor; only the argument order differs.
	 */
	public WifiBroadcastReceiver(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Each case returns or breaks, so exactly one branch handles a broadcast. Cases 3 and 4
		// and the default call intent.getAction() without a null check, so they need a non-null
		// intent, unlike cases 1 and 2.
		switch (kind)
		{
			case 0:
				((ChangeObserver)target).onChange();
				return;

			case 1:
				// A null intent is ignored here rather than passed to the tracker.
				if (intent != null)
				{
					((BroadcastTracker)target).onBroadcastReceive(intent);
				}
				return;

			case 2:
				// Any other action, or an intent without one, is ignored, so the stored state is
				// replaced only on a connectivity change.
				if (intent != null && intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
				{
					Logger.get().log(NetworkStateTracker.TAG, "Network broadcast received");
					((NetworkStateTracker)target).setState(((NetworkStateTracker)target).readState());
				}
				return;

			case 3:
				zzck registry = (zzck)target;
				// The lock is held through both the scan and the forwarding, so every matching
				// receiver runs while the registry is locked.
				synchronized (registry)
				{
					// Collect matching receivers first, then forward the broadcast to each of them
					ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
					Iterator iterator = registry.b.entrySet().iterator();

					while (iterator.hasNext())
					{
						Map.Entry entry = (Map.Entry)iterator.next();
						// An entry matches on action alone; the filter's other parts are not
						// consulted.
						if (((IntentFilter)entry.getValue()).hasAction(intent.getAction()))
						{
							receivers.add((BroadcastReceiver)entry.getKey());
						}
					}

					int size = receivers.size();

					// Forwarding after the loop keeps the onReceive calls out of the iteration
					// over the map's entries.
					for (int index = 0; index < size; ++index)
					{
						receivers.get(index).onReceive(context, intent);
					}
					return;
				}

			case 4:
				// Only these two actions change the flag; any other action leaves it as it was.
				if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
				{
					((zzs)target).c = true;
					return;
				}

				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
				{
					((zzs)target).c = false;
					return;
				}
				return;

			case 5:
				((k9)target).d();
				return;

			case 6:
				((ua)target).c(3);
				return;

			case 7:
				// Map the active network to a network type code; 0 when it cannot be determined
				int networkType = 0;
				// If the service is missing, the type stays 0 and is still reported below.
				ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null)
				{
					try
					{
						NetworkInfo networkInfo = cm.getActiveNetworkInfo();
						// A missing or disconnected network reports 1, whatever its type.
						if (networkInfo == null || !networkInfo.isConnected())
						{
							networkType = 1;
						}
						else
						{
							// The outer switch is on ConnectivityManager network types. The mobile
							// types are refined by their subtype.
							switch (networkInfo.getType())
							{
								case ConnectivityManager.TYPE_MOBILE:
								case ConnectivityManager.TYPE_MOBILE_DUN:
								case ConnectivityManager.TYPE_MOBILE_HIPRI:
									switch (networkInfo.getSubtype())
									{
										// A mobile network whose subtype matches no listed case,
										// unknown included, reports 6. For example, an EDGE
										// subtype gives 3 and HSPA gives 4.
										case TelephonyManager.NETWORK_TYPE_UNKNOWN:
										default:
											networkType = 6;
											break;

										case TelephonyManager.NETWORK_TYPE_GPRS:
										case TelephonyManager.NETWORK_TYPE_EDGE:
											networkType = 3;
											break;

										case TelephonyManager.NETWORK_TYPE_UMTS:
										case TelephonyManager.NETWORK_TYPE_CDMA:
										case TelephonyManager.NETWORK_TYPE_EVDO_0:
										case TelephonyManager.NETWORK_TYPE_EVDO_A:
										case TelephonyManager.NETWORK_TYPE_1xRTT:
										case TelephonyManager.NETWORK_TYPE_HSDPA:
										case TelephonyManager.NETWORK_TYPE_HSUPA:
										case TelephonyManager.NETWORK_TYPE_HSPA:
										case TelephonyManager.NETWORK_TYPE_IDEN:
										case TelephonyManager.NETWORK_TYPE_EVDO_B:
										case TelephonyManager.NETWORK_TYPE_EHRPD:
										case TelephonyManager.NETWORK_TYPE_HSPAP:
										case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
											networkType = 4;
											break;

										case TelephonyManager.NETWORK_TYPE_LTE:
											networkType = 5;
											break;

										case TelephonyManager.NETWORK_TYPE_IWLAN:
											networkType = 2;
											break;

										case TelephonyManager.NETWORK_TYPE_NR:
											// NR gives 9 only when xw0.a is at least Q (29),
											// and 0 otherwise.
											if (xw0.a >= Build.VERSION_CODES.Q)
											{
												networkType = 9;
											}
											else
											{
												networkType = 0;
											}
											break;
									}
									break;

								// Any connection type not listed here, mobile or otherwise,
								// reports 8.
								default:
									networkType = 8;
									break;

								case ConnectivityManager.TYPE_WIFI:
									networkType = 2;
									break;

								// WiMAX shares code 5 with LTE, so it also takes the
								// telephony-callback path below on newer releases.
								case ConnectivityManager.TYPE_WIMAX:
									networkType = 5;
									break;

								case ConnectivityManager.TYPE_ETHERNET:
									networkType = 7;
									break;
							}
						}
					}
					catch (SecurityException e)
					{
						// Without permission to read network info, the type falls back to 0 like a
						// missing service.
						networkType = 0;
					}
				}

				int sdkInt = xw0.a;
				// Code 5 on S (31) or later is not reported directly; every other code goes
				// straight to js0.e.
				if (sdkInt >= Build.VERSION_CODES.S && networkType == 5)
				{
					try
					{
						TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
						cr0 callback = new cr0((js0)target);
						// The callback is registered and removed at once, and the method returns
						// without calling js0.e itself.
						telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
						telephonyManager.unregisterTelephonyCallback(callback);
						return;
					}
					catch (RuntimeException exc)
					{
						// If registering or removing the callback throws, the plain code 5 is
						// reported instead.
						js0.e(5, (js0)target);
					}
				}
				else
				{
					js0.e(networkType, (js0)target);
					return;
				}
				break;

			default:
				// Any other action shows the not-found message. For kind 8 that includes every
				// broadcast the receiver is registered for besides scan results.
				if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
				{
					// Each result's row is built once, but only the list for the selected tab is
					// refreshed; the other two band lists are built and then discarded.
					List<ScanResult> results = MainActivity.wifiManager.getScanResults();
					ArrayList wifi2Rows = new ArrayList();
					ArrayList wifi5Rows = new ArrayList();
					ArrayList wifi6Rows = new ArrayList();

					for (int index = 0; index < results.size(); index++)
					{
						int frequency = results.get(index).frequency;
						// Band in GHz (2, 5 or 6), 0 when outside the known ranges
						int band;
						// Ranges are inclusive MHz bounds, so 2484 counts as band 2 and 5825 as
						// band 5. A frequency between the ranges, such as 5900, gets band 0.
						if (frequency >= 2412 && frequency <= 2484)
						{
							band = 2;
						}
						else if (frequency >= 4915 && frequency <= 5825)
						{
							band = 5;
						}
						else if (frequency >= 5925 && frequency <= 7125)
						{
							band = 6;
						}
						else
						{
							band = 0;
						}

						// Channel number for the centre frequency in MHz
						int channel;
						// The lookup is exact on the centre frequency, so any value not listed
						// gives channel 0 and shows as "0ch". Some numbers repeat across bands
						// (2412 and 5955 both give 1), so the channel alone does not name the
						// band. For example, 2437 gives 6.
						switch (frequency)
						{
							case 2412:
							case 5955:
								channel = 1;
								break;
							case 2417:
								channel = 2;
								break;
							case 2422:
								channel = 3;
								break;
							case 2427:
								channel = 4;
								break;
							case 2432:
							case 5975:
								channel = 5;
								break;
							case 2437:
								channel = 6;
								break;
							case 2442:
							case 5035:
								channel = 7;
								break;
							case 2447:
							case 5040:
								channel = 8;
								break;
							case 2452:
							case 5045:
							case 5995:
								channel = 9;
								break;
							case 2457:
								channel = 10;
								break;
							case 2462:
							case 5055:
								channel = 11;
								break;
							case 2467:
							case 5060:
								channel = 12;
								break;
							case 2472:
							case 6015:
								channel = 13;
								break;
							case 2484:
								channel = 14;
								break;
							case 5080:
								channel = 16;
								break;
							case 5160:
								channel = 32;
								break;
							case 5170:
								channel = 34;
								break;
							case 5180:
								channel = 36;
								break;
							case 5190:
								channel = 38;
								break;
							case 5200:
								channel = 40;
								break;
							case 5210:
								channel = 42;
								break;
							case 5220:
								channel = 44;
								break;
							case 5230:
								channel = 46;
								break;
							case 5240:
								channel = 48;
								break;
							case 5250:
								channel = 50;
								break;
							case 5260:
								channel = 52;
								break;
							case 5270:
								channel = 54;
								break;
							case 5280:
								channel = 56;
								break;
							case 5290:
								channel = 58;
								break;
							case 5300:
								channel = 60;
								break;
							case 5310:
								channel = 62;
								break;
							case 5320:
								channel = 64;
								break;
							case 5340:
								channel = 68;
								break;
							case 5480:
								channel = 96;
								break;
							case 5500:
								channel = 100;
								break;
							case 5510:
								channel = 102;
								break;
							case 5520:
								channel = 104;
								break;
							case 5530:
								channel = 106;
								break;
							case 5540:
								channel = 108;
								break;
							case 5550:
								channel = 110;
								break;
							case 5560:
								channel = 112;
								break;
							case 5570:
								channel = 114;
								break;
							case 5580:
								channel = 116;
								break;
							case 5590:
								channel = 118;
								break;
							case 5600:
								channel = 120;
								break;
							case 5610:
								channel = 122;
								break;
							case 5620:
								channel = 124;
								break;
							case 5630:
								channel = 126;
								break;
							case 5640:
								channel = 128;
								break;
							case 5660:
								channel = 132;
								break;
							case 5670:
								channel = 134;
								break;
							case 5680:
								channel = 136;
								break;
							case 5690:
								channel = 138;
								break;
							case 5700:
								channel = 140;
								break;
							case 5710:
								channel = 142;
								break;
							case 5720:
								channel = 144;
								break;
							case 5745:
							case 6695:
								channel = 149;
								break;
							case 5755:
								channel = 151;
								break;
							case 5765:
							case 6715:
								channel = 153;
								break;
							case 5775:
								channel = 155;
								break;
							case 5785:
							case 6735:
								channel = 157;
								break;
							case 5795:
								channel = 159;
								break;
							case 5805:
							case 6755:
								channel = 161;
								break;
							case 5815:
								channel = 163;
								break;
							case 5825:
							case 6775:
								channel = 165;
								break;
							case 5835:
								channel = 167;
								break;
							case 5845:
							case 6795:
								channel = 169;
								break;
							case 5855:
								channel = 171;
								break;
							case 5865:
							case 6815:
								channel = 173;
								break;
							case 5875:
								channel = 175;
								break;
							case 5885:
							case 6835:
								channel = 177;
								break;
							case 5910:
								channel = 182;
								break;
							case 5915:
								channel = 183;
								break;
							case 5920:
								channel = 184;
								break;
							case 5935:
								channel = 187;
								break;
							case 5940:
								channel = 188;
								break;
							case 5945:
							case 6895:
								channel = 189;
								break;
							case 5960:
								channel = 192;
								break;
							case 5980:
								channel = 196;
								break;
							case 6035:
								channel = 17;
								break;
							case 6055:
								channel = 21;
								break;
							case 6075:
								channel = 25;
								break;
							case 6095:
								channel = 29;
								break;
							case 6115:
								channel = 33;
								break;
							case 6135:
								channel = 37;
								break;
							case 6155:
								channel = 41;
								break;
							case 6175:
								channel = 45;
								break;
							case 6195:
								channel = 49;
								break;
							case 6215:
								channel = 53;
								break;
							case 6235:
								channel = 57;
								break;
							case 6255:
								channel = 61;
								break;
							case 6275:
								channel = 65;
								break;
							case 6295:
								channel = 69;
								break;
							case 6315:
								channel = 73;
								break;
							case 6335:
								channel = 77;
								break;
							case 6355:
								channel = 81;
								break;
							case 6375:
								channel = 85;
								break;
							case 6395:
								channel = 89;
								break;
							case 6415:
								channel = 93;
								break;
							case 6435:
								channel = 97;
								break;
							case 6455:
								channel = 101;
								break;
							case 6475:
								channel = 105;
								break;
							case 6495:
								channel = 109;
								break;
							case 6515:
								channel = 113;
								break;
							case 6535:
								channel = 117;
								break;
							case 6555:
								channel = 121;
								break;
							case 6575:
								channel = 125;
								break;
							case 6595:
								channel = 129;
								break;
							case 6615:
								channel = 133;
								break;
							case 6635:
								channel = 137;
								break;
							case 6655:
								channel = 141;
								break;
							case 6675:
								channel = 145;
								break;
							case 6855:
								channel = 181;
								break;
							case 6875:
								channel = 185;
								break;
							case 6915:
								channel = 193;
								break;
							case 6935:
								channel = 197;
								break;
							case 6955:
								channel = 201;
								break;
							case 6975:
								channel = 205;
								break;
							case 6995:
								channel = 209;
								break;
							case 7015:
								channel = 213;
								break;
							case 7035:
								channel = 217;
								break;
							case 7055:
								channel = 221;
								break;
							case 7075:
								channel = 225;
								break;
							case 7095:
								channel = 229;
								break;
							case 7115:
								channel = 233;
								break;
							default:
								channel = 0;
								break;
						}

						HashMap row = new HashMap();
						// The channel is shown with a "ch" suffix, for example "6ch".
						row.put("ch", String.valueOf(channel) + "ch");
						// String.valueOf turns a null SSID into the text "null", so only an empty
						// SSID is replaced by the resource string.
						row.put("ssid", String.valueOf(results.get(index).SSID).isEmpty() ? ((MainActivity)target).getString(R.string.ap) : String.valueOf(results.get(index).SSID));
						// Rough distance estimate from signal level and frequency (free-space path loss)
						double signal = results.get(index).level;
						// The level is in dBm and usually negative, so Math.abs turns it into the
						// loss. For 2437 MHz at -60 dBm, 27.55 minus 20 times log10(2437), about
						// 67.74, plus 60 gives about 19.81.
						double distanceDb = (27.55 - 20.0 * Math.log10(results.get(index).frequency)) + Math.abs(signal);
						// Continuing the example, 10 raised to 19.81 / 20 is about 9.78 metres.
						double distance = Math.pow(10.0, distanceDb / 20.0);
						// Rounds to one decimal place: 9.78 becomes 97.8, then 98, then 9.8.
						distance = Math.round(distance * 10.0) / 10.0;
						row.put("distance", "\uff5e " + String.valueOf(distance) + " m");
						int level = results.get(index).level;
						String levelbar = "";
						// Four glyphs, the first kind marking filled steps and the second empty
						// ones. The steps fall at -59, -69, -79 and -89 dBm, so -65 gives three
						// filled steps, and anything below -89 gives none.
						if (level >= -59)
						{
							levelbar = "\u25a0\u25a0\u25a0\u25a0";
						}
						else if (level >= -69 && level <= -60)
						{
							levelbar = "\u25a0\u25a0\u25a0\u25a1";
						}
						else if (level >= -79 && level <= -70)
						{
							levelbar = "\u25a0\u25a0\u25a1\u25a1";
						}
						else if (level >= -89 && level <= -80)
						{
							levelbar = "\u25a0\u25a1\u25a1\u25a1";
						}
						else
						{
							levelbar = "\u25a1\u25a1\u25a1\u25a1";
						}

						row.put("levelbar", levelbar);
						row.put("level", String.valueOf(results.get(index).level) + "dBm");
						String security = String.valueOf(results.get(index).capabilities);
						// The order matters: any string containing "WPA2" also contains "WPA", so
						// the WPA2 test must come first. A string matching none of these tokens is
						// shown as OPEN.
						if (security.contains("RSN-SAE-CCMP") | security.contains("RSN-PSK+SAE-CCMP"))
						{
							security = "WPA3";
						}
						else if (security.contains("WPA2"))
						{
							security = "WPA2";
						}
						else if (security.contains("WPA"))
						{
							security = "WPA";
						}
						else if (security.contains("WEP"))
						{
							security = "WEP";
						}
						else
						{
							security = "OPEN";
						}

						row.put("capabilities", security);
						row.put("bssid", String.valueOf(results.get(index).BSSID));
						// A row with band 0 is added to no list, though it still counts toward the
						// total in the toast.
						if (band == 2)
						{
							wifi2Rows.add(row);
						}
						else if (band == 5)
						{
							wifi5Rows.add(row);
						}
						else if (band == 6)
						{
							wifi6Rows.add(row);
						}
					}

					MainActivity activity = (MainActivity)target;
					int selectedPosition = activity.tabLayout.getSelectedTabPosition();
					// Only tab positions 0, 1 and 2 refresh a list; any other position updates
					// nothing but still shows the count.
					switch (selectedPosition)
					{
						case 0:
							Collections.sort(wifi2Rows, new RowComparator(0));
							// The keys array and the view-id array are paired by position, so each
							// row key fills the view at the same index in list_row. The three tabs
							// differ only in rows, comparator argument and list view.
							SimpleAdapter adapter = new SimpleAdapter(activity, wifi2Rows, R.layout.list_row, (new String[]{"ch", "ssid", "distance", "levelbar", "level", "capabilities", "bssid"}), (new int[]{R.id.ch, R.id.ssid, R.id.distance, R.id.levelbar, R.id.level, R.id.capabilities, R.id.bssid}));
							ListView list = activity.findViewById(R.id.wifi2);
							list.setAdapter(adapter);
							break;
						case 1:
							Collections.sort(wifi5Rows, new RowComparator(1));
							adapter = new SimpleAdapter(activity, wifi5Rows, R.layout.list_row, (new String[]{"ch", "ssid", "distance", "levelbar", "level", "capabilities", "bssid"}), (new int[]{R.id.ch, R.id.ssid, R.id.distance, R.id.levelbar, R.id.level, R.id.capabilities, R.id.bssid}));
							list = activity.findViewById(R.id.wifi5);
							list.setAdapter(adapter);
							break;
						case 2:
							Collections.sort(wifi6Rows, new RowComparator(2));
							adapter = new SimpleAdapter(activity, wifi6Rows, R.layout.list_row, (new String[]{"ch", "ssid", "distance", "levelbar", "level", "capabilities", "bssid"}), (new int[]{R.id.ch, R.id.ssid, R.id.distance, R.id.levelbar, R.id.level, R.id.capabilities, R.id.bssid}));
							list = activity.findViewById(R.id.wifi6);
							list.setAdapter(adapter);
							break;
					}

					// The count is every scan result, including those with band 0 that appear in
					// no list.
					Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.found_ap) + " : " + results.size(), Toast.LENGTH_SHORT);
					// The toast appears after the list has been refreshed.
					toast.show();
				}
				else
				{
					// Shown for any action other than scan results, so it may appear for
					// broadcasts unrelated to scanning.
					MainActivity activity = (MainActivity)target;
					Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_found_ap), Toast.LENGTH_SHORT);
					toast.show();
				}
				return;
		}
	}

	/**
	 * Same as the (kind, target) constructor; only the argument order differs.
	 */
	public WifiBroadcastReceiver(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	public WifiBroadcastReceiver(MainActivity activity)
	{
		// Kind 8 has no case of its own, so this receiver always takes the scan-results branch.
		this(8, activity);
	}
}
