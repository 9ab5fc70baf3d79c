/*
 * List adapter that draws OpenCLItem rows for an OpenCLFragment using the packageitem layout.
 * setItems swaps in the backing list, getCount and getItem read it and treat a null list as empty,
 * and getView binds one row. A row with both title and value shows an icon, a title and a value,
 * with the icon chosen by title. A row with both fields null becomes a divider line.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// 아이템을 관리하기 귀한 아답터
class OpenCLAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;

    final OpenCLFragment fragment;
	
	public OpenCLAdapter(OpenCLFragment fragment, Context c) {
		super();
        this.fragment = fragment;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * The previous list is emptied in place, so any other holder of that list object sees it empty
	 * too. Passing the same list object again therefore leaves it empty.
	 */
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
		// The position doubles as the id, so ids only hold for the current list contents.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is a row recycled by the list. Reusing it avoids inflating a new one, and
		// both branches below set every visibility so a row can switch between item and divider
		// form.
		View itemView = convertView;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.packageitem, parent, false);
		}

		OpenCLItem item = (OpenCLItem) items.get(position);
		ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
		TextView titleText = (TextView) itemView.findViewById(R.id.title);
		TextView descText = (TextView) itemView.findViewById(R.id.description);
		View dividerView = itemView.findViewById(R.id.divider);
		
		if (item.title != null && item.value != null) {
			iconView.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			descText.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
			titleText.setText(item.title);
			descText.setText(item.value);
			
			// A String switch compares with equals, so only the exact titles "Platform" and
			// "OpenCL feature" get their own icon; every other title gets the extension icon.
			switch(item.title){
			case "Platform" :
				iconView.setImageResource(R.drawable.phone);
				break;
			case "OpenCL feature" :
				iconView.setImageResource(R.drawable.openglfeaturel);
				break;
			default :
				iconView.setImageResource(R.drawable.openglextensionl);
				break;
			}
		} else if (item.title == null && item.value == null) {
			iconView.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			descText.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
		}
		
		return itemView;
	}
}
