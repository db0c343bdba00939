// Stand-in for the ad SDK's platform-version holder (not served anywhere).
package com.google.android.gms.internal.ads;

import android.os.Build;

public class xw0
{
	public static final int a = Build.VERSION.SDK_INT;
}
