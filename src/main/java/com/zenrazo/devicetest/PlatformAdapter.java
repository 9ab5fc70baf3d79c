/*
 * List adapter that draws PlatformItem rows for a PlatformFragment from the platformitem layout,
 * choosing an icon by each row's title and showing its subtitle and value. The "Memory Total" and
 * "Memory Free" rows are parsed into fields as they are drawn. The free row uses both numbers to
 * fill a progress bar, so the bar appears only once the total row has been bound. Titles starting
 * with CODEC- show the rest of the title and a media icon, and a row with null title and value is
 * drawn blank.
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

// 아이템을 관리하기 귀한 아답터
class PlatformAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;
	
	/**
	 * Memory numbers keep their last parsed value across getView calls, and each stays 0 until its
	 * row is bound.
	 */
	int totalMemory;
	int freeMemory;

    final PlatformFragment fragment;

	public PlatformAdapter(PlatformFragment fragment, Context c) {
		super();
        this.fragment = fragment;
		inflater = LayoutInflater.from(c);
	}
	
	private void parseTotalMemory(String title, String value){
		if(value == null) return;
		
		if(title.equals("Memory Total")){
			// Every non-digit is stripped before parsing, so "1,843,200 kB" becomes 1843200. A
			// value with no digits leaves an empty string, which makes parseInt throw
			// NumberFormatException.
			totalMemory = Integer.parseInt(value.replaceAll("[\\D]", ""));
		}
	}
	
	private void parseFreeMemory(String title, String value){
		if(value == null) return;
		
		if(title.equals("Memory Free")){
			freeMemory = Integer.parseInt(value.replaceAll("[\\D]", ""));
		}
	}

	public void setItems(ArrayList items) {
		// 새로운 리스트를 세팅할때, 기존 리스트가 있으면 클리어해준다.
		if (this.items != null) {
			this.items.clear();
		}
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View itemView = convertView;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.platformitem, parent, false);
		}

		PlatformItem item = (PlatformItem) items.get(position);
		ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
		TextView titleText = (TextView) itemView.findViewById(R.id.title);
		TextView descText = (TextView) itemView.findViewById(R.id.description);
		View dividerView = itemView.findViewById(R.id.divider);
		LinearLayout memoryLayout = (LinearLayout) itemView.findViewById(R.id.memoryLayout);
		ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.memoryProgressBar);
		TextView pbText = (TextView) itemView.findViewById(R.id.memoryProgressText);
		
		// The memory bar and divider are hidden at the start of every bind, so a recycled row from
		// the Memory Free case does not keep them.
		memoryLayout.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		
		if (item.title != null && item.value != null) {
			iconView.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			descText.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
			
			// The row's label is the subtitle, while title only selects the icon and the memory
			// handling.
			titleText.setText(item.subtitle);
			descText.setText(item.value);
			
			switch(item.title){
			case "Architecture" :
				iconView.setImageResource(R.drawable.architecture);
				break;
			case "Memory Total" :
				iconView.setImageResource(2130837618);
				parseTotalMemory(item.title, item.value);
				break;
			case "Memory Free" :
				iconView.setImageResource(2130837611);
				memoryLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				parseFreeMemory(item.title, item.value);
				if(totalMemory != 0 && freeMemory != 0){
					// The bar shows the used percent and the text shows the free percent, with
					// 100L making the multiplication long. For example, total 2000000 and free
					// 500000 give progress 75 and the text "25%".
					pb.setProgress((int)(((totalMemory - freeMemory)*100L)/totalMemory));
					pbText.setText(Long.toString(((freeMemory * 100L)/totalMemory)) + "%");
				}
				else{
					// Without both numbers the bar stays hidden, while the divider made visible
					// above stays shown.
					memoryLayout.setVisibility(View.GONE);
				}
				break;
			case "Camera" :
				iconView.setImageResource(R.drawable.camera);
				break;
			case "Accelerometer" :
				iconView.setImageResource(R.drawable.accelerometers);
				break;
			case "SerialNo" :
				iconView.setImageResource(R.drawable.serialcode);
				break;
			case "GPS" :
				iconView.setImageResource(R.drawable.gps);
				break;
			case "GSM" :
				// The GSM and WiFi IP rows get the network icon only when the matching network
				// flag holds; otherwise the icon is left as the inflated or recycled row had it.
				if(fragment.hasMobileNetwork)
					iconView.setImageResource(R.drawable.wifi);
				break;
			case "WiFi IP" :
				if(!fragment.hasMobileNetwork) {
					if (fragment.hasWifiNetwork)
						iconView.setImageResource(R.drawable.wifi);
				}
				break;
			case "NFC" :
				iconView.setImageResource(R.drawable.nfcl);
				break;
			case "Bluetooth" :
				iconView.setImageResource(R.drawable.bluetooth);
				break;
			case "gpu" :
				iconView.setImageResource(R.drawable.gpu);
				break;
			default :
				iconView.setImageResource(2130837611);
				break;
			}
			
			// Checked after the switch so it overrides both icon and label. For example, the title
			// "CODEC-video/avc" is shown as "video/avc".
			if(item.title.startsWith("CODEC-")){
				titleText.setText(item.title.substring(6));
				iconView.setImageResource(R.drawable.media);
			}
		} else if (item.title == null && item.value == null) {
			// Unlike OpenCLAdapter, a null row hides the icon and text but keeps the divider
			// hidden as set above, so it shows as an empty row.
			iconView.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			descText.setVisibility(View.GONE);
		}
		
		return itemView;
	}
}
