// Stand-in for the ad SDK's screen-state holder (not served anywhere): only the flag WifiBroadcastReceiver sets.
package com.google.android.gms.ads.internal.util;

public class zzs
{
	public boolean c;
}
