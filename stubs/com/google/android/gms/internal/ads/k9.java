// Stand-in for an ad SDK class (not served anywhere): d() counts its calls so a caller can see them.
package com.google.android.gms.internal.ads;

public class k9
{
	public int calls;

	public void d()
	{
		calls++;
	}
}
