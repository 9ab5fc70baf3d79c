/*
 * Stand-in for the design library's tab (obfuscated name ar), which no registry serves: a label
 * in the tab strip of TabLayout.
 */
package android.support.design.widget;

import android.widget.TextView;

public class ar {
	final TextView view;
	int position = -1;

	ar(TextView view) {
		this.view = view;
	}

	/** Sets the label. */
	public ar a(CharSequence text) {
		view.setText(text);
		return this;
	}

	/** The position in the tab strip. */
	public int c() {
		return position;
	}
}
