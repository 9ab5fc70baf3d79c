/*
 * Binds AppFragment$AppEntry items to rows of the installed-app layout. Each row shows the icon,
 * the label, the package name (hidden when it equals the label), the version with the last-update
 * date, and the native library names (hidden when there are none). setData replaces the whole
 * contents.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppFragment$AppListAdapter extends ArrayAdapter<AppFragment$AppEntry>
{
    private final LayoutInflater mInflater;
    private final Context context;

    public AppFragment$AppListAdapter(Context context) 
    {
        // The built-in layout passed to super is never used, because getView always inflates
        // app_list_installed_item.
        super(context, android.R.layout.simple_list_item_2);
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view;
        

        // Recycled rows are reused as they are, so every field below is set or hidden on every
        // call to clear what the previous item left.
        if (convertView == null) 
        {
        	view = mInflater.inflate(R.layout.app_list_installed_item, parent, false);
        } 
        else 
        {
            view = convertView;
        }

        ImageView icon = (ImageView) view.findViewById(R.id.app_info_appicon);
        TextView appName = (TextView) view.findViewById(R.id.app_info_appname1);
        TextView appDescrip = (TextView) view.findViewById(R.id.app_info_appprocess_name);
        TextView appVersionUpdateTime = (TextView) view.findViewById(R.id.app_info_appversion);
        TextView supportedAbis = (TextView) view.findViewById(R.id.app_info_supported_abis);

        AppFragment$AppEntry item = (AppFragment$AppEntry) getItem(position);
        icon.setImageDrawable(item.getIcon());

        // The label equals the package name when loadLabel found no APK or no label, so the
        // package-name line would only repeat it and is hidden.
        if(item.getPackageName().equals(item.getLabel()))
        {
            appName.setText(item.getLabel());
            appDescrip.setVisibility(View.GONE);            	
        }
        else
        {
            appName.setText(item.getLabel());
            appDescrip.setVisibility(View.VISIBLE);
            appDescrip.setText(item.getPackageName());            	
        }

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A null version name shows as the text "null".
        appVersionUpdateTime.setText(context.getString(R.string.app_info_version) + " " + item.getVersionName() + "      " + sDateFormat.format(new Date(item.getLastUpdateTime())));
       
        
        String[] libraries = item.getNativeLibraries();
        String libListTitle1 = "";
        if(libraries != null && libraries.length > 0)
        {
			for (String s : libraries)
			{
				// For example, ["liba.so","libb.so"] builds "liba.so\nlibb.so\n".
				libListTitle1 += s + "\n";
			}
        }
        
        if(libListTitle1.length() > 0)
        {
    		supportedAbis.setVisibility(View.VISIBLE);
    		// Drops the trailing newline, giving "liba.so\nlibb.so" for the example above.
    		supportedAbis.setText(libListTitle1.substring(0, libListTitle1.length()-1));            	
        }
        else
        {
    		supportedAbis.setVisibility(View.GONE);            	
        }
        
        
        return view;
    }

    /**
     * Clears first, so a null list leaves the adapter empty.
     */
    public void setData(List data) {
        clear();
        if (data != null) 
        {
        	addAll(data);
        }
    }
}
