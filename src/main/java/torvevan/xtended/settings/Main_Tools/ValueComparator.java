package torvevan.xtended.settings.Main_Tools;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their values, ascending or descending.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class ValueComparator implements Comparator {
	private final boolean ascending;

	ValueComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Comparable v1 = (Comparable) ((Map.Entry) o1).getValue();
		Comparable v2 = (Comparable) ((Map.Entry) o2).getValue();
		return ascending ? v1.compareTo(v2) : v2.compareTo(v1);
	}
}
