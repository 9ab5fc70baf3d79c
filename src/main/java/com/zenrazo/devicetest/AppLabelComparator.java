/*
 * Orders AppFragment.AppEntry objects by label with the default-locale Collator, giving
 * locale-aware alphabetical order; compare casts both arguments, so other types throw
 * ClassCastException.
 */
package com.zenrazo.devicetest;

import java.text.Collator;
import java.util.Comparator;

/*
 * Comparator interface
 * Sort by display name (A-Z)
 * */
class AppLabelComparator implements Comparator{
	private final Collator collator = Collator.getInstance();
	
	public int compareLabels(AppFragment.AppEntry app1, AppFragment.AppEntry app2){
		return collator.compare(app1.getLabel(), app2.getLabel());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLabels((AppFragment.AppEntry)lhs, (AppFragment.AppEntry)rhs);
	}		
}
