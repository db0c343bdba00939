package sorting;

import java.util.Comparator;
import java.util.Map;

// Orders the scan-list rows of one tab: channel number ascending, then the stronger level first.
public final class RowComparator
		implements Comparator<Map>
{
	/**
	 * kind is the tab whose rows are sorted (0 = 2.4 GHz, 1 = 5 GHz, 2 = 6 GHz); every tab keeps the same order.
	 */
	public RowComparator(int kind)
	{
	}

	/**
	 * Sorts by channel, then by level. For example, 1ch comes before 11ch, and on 11ch -60dBm
	 * comes before -85dBm.
	 */
	@Override
	public int compare(Map left, Map right)
	{
		int byChannel = Integer.compare(number(left, "ch"), number(right, "ch"));
		// right and left are swapped here, so the higher level comes first.
		return byChannel != 0 ? byChannel : Integer.compare(number(right, "level"), number(left, "level"));
	}

	// "36ch" gives 36 and "-50dBm" gives -50.
	private static int number(Map row, String key)
	{
		// Keeps only minus signs and digits. A missing key throws NullPointerException, and a
		// value with no digits throws NumberFormatException.
		return Integer.parseInt(((String)row.get(key)).replaceAll("[^-0-9]", ""));
	}
}
