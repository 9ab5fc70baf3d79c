/*
 * Stand-in for the design library's TabLayout, which no registry serves: a scrollable strip of
 * labels built on framework views. A click on a label selects its tab, colours the labels and
 * tells the listener.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
	public static final int MODE_SCROLLABLE = 0;

	private final LinearLayout strip;
	private final ArrayList<ar> tabs = new ArrayList<ar>();
	private int normalColor;
	private int selectedColor;
	private ar selected;
	private an listener;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		strip = new LinearLayout(context);
		addView(strip);
		setHorizontalScrollBarEnabled(false);
	}

	/** The strip always scrolls, which is the only mode the app asks for. */
	public void setTabMode(int mode) {
	}

	/** The label colours of unselected and selected tabs. */
	public void a(int normal, int selected) {
		normalColor = normal;
		selectedColor = selected;
	}

	/** A new tab, not yet in the strip. */
	public ar a() {
		TextView label = new TextView(getContext());
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		final ar tab = new ar(label);
		label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(tab);
			}
		});
		return tab;
	}

	/** Puts the tab into the strip at the position; the first tab added is selected. */
	public void a(ar tab, int position) {
		tabs.add(position, tab);
		strip.addView(tab.view, position);
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).position = i;
		}
		if (selected == null) {
			selected = tab;
		}
		colour(tab);
	}

	/** The tab at the position. */
	public ar a(int position) {
		return tabs.get(position);
	}

	public void setOnTabSelectedListener(an listener) {
		this.listener = listener;
	}

	void select(ar tab) {
		ar previous = selected;
		selected = tab;
		if (previous != null) {
			colour(previous);
		}
		colour(tab);
		if (listener == null) {
			return;
		}
		if (previous == tab) {
			listener.c(tab);
		} else {
			if (previous != null) {
				listener.b(previous);
			}
			listener.a(tab);
		}
	}

	private void colour(ar tab) {
		tab.view.setTextColor(tab == selected ? selectedColor : normalColor);
	}
}
