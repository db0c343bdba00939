// Stand-in for the ad SDK's receiver registry (not served anywhere): only what WifiBroadcastReceiver reads.
package com.google.android.gms.ads.internal.util;

import java.util.HashMap;
import java.util.Map;

public class zzck
{
	// receiver -> IntentFilter
	public final Map b = new HashMap();
}
