/*
 * Plain holder for one platform row. title drives PlatformAdapter's icon and memory handling,
 * subtitle is the label shown, and mDescription is stored as value.
 */
package com.zenrazo.devicetest;

class PlatformItem {

    final PlatformFragment fragment;

	public String title = null;
	public String subtitle = null;
	public String value = null;

	PlatformItem(PlatformFragment fragment, final String mTitle, final String mDescription, final String mSubtitle) {
        this.fragment = fragment;
		title = mTitle;
		value = mDescription;
		subtitle = mSubtitle;
	}

}
