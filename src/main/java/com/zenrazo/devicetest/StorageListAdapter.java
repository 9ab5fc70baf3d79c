/*
 * Binds StorageItem rows to a list for the StorageFragment. A row with both a title and a value
 * shows an icon chosen by the title, the localized title and the value. The Available Space row
 * also shows a usage bar. A row whose title and value are both null is drawn as a divider.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

class StorageListAdapter extends BaseAdapter {
	final StorageFragment fragment;
	private LayoutInflater inflater;
	/**
	 * Raw list that must hold StorageItem objects, since getView casts each entry.
	 */
	private ArrayList items;

	public StorageListAdapter(StorageFragment fragment, Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(ArrayList items) {
		// The previous list object is emptied, so any other holder of it also sees it empty.
		if (this.items != null) {
			this.items.clear();
		}
		this.items = items;
	}

	public int getCount() {
		// Before setItems is called, the adapter reports no rows.
		return this.items != null ? this.items.size() : 0;
	}

	public Object getItem(int position) {
		return this.items != null ? this.items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; otherwise the old row is reused and
			// its contents are overwritten below.
			convertView = this.inflater.inflate(2130903082,
					parent, false);
		}
		StorageItem item = (StorageItem) this.items.get(position);
		LinearLayout infoLayout = (LinearLayout) convertView.findViewById(R.id.list_query_ota_log_result_layout);
		ImageView logo = (ImageView) convertView.findViewById(R.id.device_info_logo);
		TextView title = (TextView) convertView.findViewById(R.id.device_info_logCategory);
		TextView value = (TextView) convertView.findViewById(R.id.device_info_logInformation);
		View itemTopDivider = convertView.findViewById(R.id.device_info_divider);

		LinearLayout usageLayout = (LinearLayout) convertView.findViewById(R.id.available_storage_layout);
		ProgressBar usage = (ProgressBar) convertView.findViewById(R.id.storage_usage);
		TextView usagePercent = (TextView) convertView.findViewById(R.id.storage_usage_percent);
		// Hidden first so that a recycled Available Space row does not keep its bar in another
		// row.
		usageLayout.setVisibility(View.GONE);
		if ((item.title != null) && (item.value != null)) {
			infoLayout.setVisibility(View.VISIBLE);
			itemTopDivider.setVisibility(View.GONE);
			// The raw title is kept for the switch below, so the icon choice depends on the
			// untranslated text.
			title.setText(this.fragment.getLocalizedString(item.title));
			value.setText(item.value);

			// Case labels must match the titles written by StorageLoadTask; titles not listed
			// leave the icon as it was.
			switch (item.title) {
				case "Available Space":
					logo.setImageResource(2130837598);
					usageLayout.setVisibility(View.VISIBLE);
					// The bar shows the used share and the text shows the unused share, both
					// computed by the fragment from the same two sizes.
					usage.setProgress(this.fragment.getUsedPercent(
									item.availableSize, item.totalSize));
					usagePercent.setText(this.fragment.getUnusedPercent(
										item.availableSize, item.totalSize)
													+ "%");
					break;
				case "Total Space":
					logo.setImageResource(2130837598);
					break;
				case "Movies":
					logo.setImageResource(2130837604);
					break;
				case "Pictures":
					logo.setImageResource(2130837607);
					break;
				case "Music":
					logo.setImageResource(2130837605);
					break;
				case "Alarms":
					logo.setImageResource(2130837597);
					break;
				case "Ringtones":
					logo.setImageResource(2130837609);
					break;
				case "Notification":
					logo.setImageResource(2130837606);
					break;
				case "Podcasts":
					logo.setImageResource(2130837608);
					break;
				case "Downloads":
					logo.setImageResource(2130837600);
					break;
				case "Misc":
					logo.setImageResource(2130837603);
					break;
				case "Path":
					logo.setImageResource(2130837598);
					break;
				case "DCIM":
					logo.setImageResource(2130837599);
					break;
				case "External Storage":
					logo.setImageResource(2130837601);
					break;
				case "Internal Storage":
					logo.setImageResource(2130837602);
					break;
				case "Primary Storage":
					logo.setImageResource(2130837601);
					break;
				default:
					break;
				}
		} else if ((item.title == null) && (item.value == null)) {
			// Separator rows hide the content and show only the divider.
			infoLayout.setVisibility(View.GONE);
			itemTopDivider.setVisibility(View.VISIBLE);
			usageLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
