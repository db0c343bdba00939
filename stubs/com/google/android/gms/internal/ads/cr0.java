// Stand-in for the ad SDK's display-info callback (not served anywhere): an NR NSA or NR advanced override
// reports type 10 to js0, any other display info reports LTE's 5.
package com.google.android.gms.internal.ads;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public class cr0
		extends TelephonyCallback
		implements TelephonyCallback.DisplayInfoListener
{
	private final js0 observer;

	public cr0(js0 observer)
	{
		this.observer = observer;
	}

	@Override
	public void onDisplayInfoChanged(TelephonyDisplayInfo info)
	{
		int override = info.getOverrideNetworkType();
		js0.e(override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED ? 10 : 5, observer);
	}
}
