/*
 * List adapter that draws AppProcessEntry rows for a ProcessFragment from the processitem layout.
 * Each row shows the entry's icon, or a fallback drawable when it has none, and its process name.
 * When the entry lists running services, their package, short class name and uptime are joined
 * into a text block and the row is labelled as a running service. Otherwise the row is labelled as
 * a running process and the block is hidden.
 */
package com.zenrazo.devicetest;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// 아이템을 관리하기 귀한 아답터
class ProcessAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;

    final ProcessFragment fragment;
	
	public ProcessAdapter(ProcessFragment fragment, Context c) {
		super();
        this.fragment = fragment;
		inflater = LayoutInflater.from(c);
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
			itemView = inflater.inflate(R.layout.processitem, parent, false);
		}

		AppProcessEntry item = (AppProcessEntry) items.get(position);
		ImageView iconView = (ImageView) itemView.findViewById(2131427492);
		TextView titleText = (TextView) itemView.findViewById(2131427494);
		TextView descText = (TextView) itemView.findViewById(2131427495);
		TextView serviceText = (TextView) itemView.findViewById(R.id.servicetext);
		
		if(item.icon == null)
			iconView.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.processunknown));
		else
			iconView.setImageDrawable(item.icon);
		
		titleText.setText(item.processName);
		
		if (item.services != null && item.services.size() > 0){
			String serviceDesc = "";
			// services is cast to a RunningServiceInfo list, so the entry must hold only such
			// objects.
			for(ActivityManager.RunningServiceInfo rsi : (List<ActivityManager.RunningServiceInfo>) item.services)
			{
				serviceDesc += rsi.service.getPackageName() + "\n";
				String name = rsi.service.getClassName();
				// Keeps the text from the last dot on, dot included, so "a.b.SyncService" gives
				// ".SyncService".
				serviceDesc += name.substring(name.lastIndexOf("."), name.length()) + "\n";
				// activeSince and elapsedRealtime count milliseconds on the same boot clock, so
				// dividing by 1000 gives seconds active. For example, 93784 s prints "1 day : 2 hr
				// : 3 min : 4 sec".
				long timeActive = (SystemClock.elapsedRealtime() - rsi.activeSince) /1000;
				serviceDesc += timeActive / 60 / 60 / 24 + " day : ";
				serviceDesc += (timeActive / 60 / 60) % 24 + " hr : ";
				serviceDesc += (timeActive / 60) % 60 + " min : ";
				serviceDesc += timeActive % 60 + " sec\n\n";
			}
			
			serviceText.setVisibility(View.VISIBLE);
			// Dropping the last character removes one of the two trailing newlines left by the
			// final service.
			serviceText.setText(serviceDesc.substring(0, serviceDesc.length() - 1));
			descText.setText(fragment.getActivity().getText(R.string.running_service));
		} else {
			descText.setText(fragment.getActivity().getText(R.string.running_process));
			serviceText.setVisibility(View.GONE);
			// Clearing the text as well as hiding it keeps a recycled row from carrying another
			// process's service list.
			serviceText.setText(null);
		}
		
		return itemView;
	}
}
