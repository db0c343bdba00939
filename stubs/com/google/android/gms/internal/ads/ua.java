// Stand-in for an ad SDK class (not served anywhere): c(int) keeps the value it was given.
package com.google.android.gms.internal.ads;

public class ua
{
	public int value;

	public void c(int value)
	{
		this.value = value;
	}
}
