/*
 * Forwards the spinner's selected position to the TestFPSFragment; losing the selection does
 * nothing.
 */
package com.zenrazo.devicetest;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final TestFPSFragment fragment;

	SpinnerSelectListener(TestFPSFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the position is passed on; the view and row id are dropped.
		this.fragment.onSpinnerItemSelected(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
