// Stand-in for the ad SDK's network-type observer (not served anywhere): keeps the last type handed to it.
package com.google.android.gms.internal.ads;

public class js0
{
	public int type;

	public static void e(int type, js0 observer)
	{
		observer.type = type;
	}
}
