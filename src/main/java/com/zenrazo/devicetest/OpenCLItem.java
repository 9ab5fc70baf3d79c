/*
 * Plain holder for one OpenCL row. mDescription is stored as value, and OpenCLAdapter draws a row
 * with both fields null as a divider.
 */
package com.zenrazo.devicetest;

class OpenCLItem {

    final OpenCLFragment fragment;

	public String title = null;
	public String value = null;

	OpenCLItem(OpenCLFragment fragment, final String mTitle, final String mDescription) {
        this.fragment = fragment;
		title = mTitle;
		value = mDescription;
	}

}
