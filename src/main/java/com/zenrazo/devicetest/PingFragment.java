/*
 * Shows the device's network state and runs a ping against a host the user types in.
 * `constructIPInfo` reads the active network from the system services that `onActivityCreated`
 * stores in fields, and fills three text views with the link type, the SSID or operator, and the
 * local IPv4 address. `onResume` redraws that info, starts an `IpFetchTask` when a network is
 * connected, and registers a receiver for connectivity changes; `onStop` unregisters it. The run
 * button's listener leads to `run`, which starts a `PingTask` on the address field. `onPause`
 * stops both background tasks, and `handler` is handed this fragment to post results back to it.
 */
package com.zenrazo.devicetest;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PingFragment extends Fragment{

	private static final boolean DEBUG = true;
	static final int PRINT_CONSOLE_LOG = 65537;
	static final int SECOND_LAYER_IP = 65538;

	private PingTask pingTask;
	private TextView addressTitle;
	EditText address;
	TextView runResult;
	TextView rttMin, rttAvg, rttMax, rttMdev;
	Button runBtn;
	TextView network_connected_type, network_gateway_dns, network_ip_address;
	ScrollView consoleScroller;
	Runnable scrollTask;
	StringBuilder consoleBuffer;
	IpFetchTask getIPTask;

	private ConnectivityManager connectivity;
	private WifiManager wifiManager ;
	private TelephonyManager telephonyManager;

	/**
	 * Registered in `onResume` and unregistered in `onStop`, so every registration must be matched
	 * by exactly one `onStop` before the next.
	 */
	private BroadcastReceiver networkConnectedReceiver = new NetworkChangeReceiver(this);
	
	Handler handler = new PingHandler(this);

	/**
	 * Needs `connectivity`, `wifiManager`, `telephonyManager` and the three network views, all set
	 * in `onActivityCreated`, so it may only run after that callback. Each branch writes the type,
	 * gateway/SSID and IP views, except that the Wi-Fi branch leaves the IP view untouched when no
	 * address is assigned.
	 */
	final void constructIPInfo(){
		NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int link_speed = wifiInfo.getLinkSpeed();
				String wifi_type_speed = "Wi-Fi " + link_speed + "Mbps";
				network_connected_type.setText(wifi_type_speed);
				network_gateway_dns.setText(wifiInfo.getSSID());
				int ipAddress = wifiInfo.getIpAddress();
				// the last octet sits in the sign bit, so only 0 means "no address"
				if (ipAddress != 0) {
					String str_ip_address = String.format(Locale.getDefault(),
							"%d.%d.%d.%d", (ipAddress & 0xff),
							(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
							(ipAddress >> 24 & 0xff));
					network_ip_address.setText(str_ip_address);
				}
			} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				network_connected_type.setText(getMobileNetworkType(telephonyManager.getNetworkType()));
				String operator = telephonyManager.getNetworkOperatorName();
				if (operator != null && !operator.equals("")) {
					network_gateway_dns.setText(operator);
				} else {
					network_gateway_dns.setText(getResources().getString(R.string.gateway_dns_label));
				}
				// On mobile data the IP comes from walking every network interface, because the
				// telephony service gives no address.
				try {
					Enumeration<NetworkInterface> interfaces = NetworkInterface
							.getNetworkInterfaces();
					while (interfaces.hasMoreElements()) {
						NetworkInterface networkInterface = interfaces
								.nextElement();
						List<InetAddress> addrs = Collections
								.list(networkInterface.getInetAddresses());
						// Reset per interface, so it holds the last non-loopback IPv4 address of
						// the current interface. The first interface that has one wins and ends
						// the loop.
						String ip_v4_address = "";
						for (InetAddress address : addrs) {
							if (!address.isLoopbackAddress()) {
								// Is this address IPv4 or IPv6?
								String sAddr = address.getHostAddress();
								if (address instanceof Inet4Address) {
									ip_v4_address = sAddr;
								} else if (address instanceof Inet6Address) {
								}
							}
						}
						if (ip_v4_address != null && ip_v4_address.length() > 0) {
							network_ip_address.setText(ip_v4_address);
							break;
						}
					}
				} catch (Exception e) {
					Log.e("DeviceTest", "construct ip info error.");
				}
			} else {
				// Connected, but neither Wi-Fi nor mobile, so the disconnected label is shown.
				network_connected_type.setText(getResources().getString(R.string.network_disconnected_label));
				network_gateway_dns.setText(getResources().getString(R.string.network_disconnected_label));
				network_ip_address.setText("-");
			}
		} else {
			network_connected_type.setText(getResources().getString(R.string.network_inform_label));
			network_gateway_dns.setText("-");
			network_ip_address.setText("-");
			// With no active network, the ping target falls back to the loopback address so a run
			// can still succeed locally.
			address.setText("127.0.0.1");
		}
	}

	/**
	 * Performs a blocking HTTP GET on the calling thread, so it belongs on a background thread.
	 * The URL comes from the system property `devicetest.ip.url`, falling back to a built-in
	 * default. The whole response body is returned as text. The result is an empty string when the
	 * entity is null or any exception occurs.
	 */
	final String getCurrentIP(){
		String ipAddress = "";
		try{
			HttpClient ipClient = new DefaultHttpClient();
			HttpGet ipRequest = new HttpGet(System.getProperty("devicetest.ip.url", "http://ifcfg.me/ip"));
			HttpResponse ipResponse = ipClient.execute(ipRequest);
			HttpEntity ipEntity = ipResponse.getEntity();
			if (ipEntity != null) {
				ipAddress = EntityUtils.toString(ipEntity);
				Log.d("DeviceTest", "entity.getContentLength() = " + ipEntity.getContentLength());
				Log.d("DeviceTest", "EntityUtils.toString(entity) = " + ipAddress);
			} else {
				Log.e("DeviceTest", "entity is null and Can not find external ip.");
			}
		}catch(Exception ipException){
			Log.e("DeviceTest", "Can not find external ip " + ipException.getMessage());
		}
		return ipAddress;
	}

	/**
	 * Groups radio technologies into generations, for example `NETWORK_TYPE_HSPAP` gives "3G". Any
	 * type not listed, including unknown, yields the disconnected label.
	 */
	private String getMobileNetworkType(int networkType) {
		String mobileNetworkType = getResources().getString(R.string.network_disconnected_label);
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			mobileNetworkType = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			mobileNetworkType = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			mobileNetworkType = "4G";
			break;
		default:
			mobileNetworkType = getResources().getString(R.string.network_disconnected_label);
			break;
		}
		return mobileNetworkType;
	}

	public static PingFragment newInstance() {
		PingFragment fragment = new PingFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Reads the address field at call time and replaces `pingTask`, so `onPause` can only cancel
	 * the most recently started run.
	 */
	final void run(){
		pingTask = new PingTask(this);
		pingTask.execute(address.getText().toString());
	}

	/**
	 * False both when there is no active network and when the active one is not yet connected.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mConnected = false;
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			mConnected = mNetworkInfo.isConnected();
		}
		return mConnected;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		addressTitle = (TextView)getView().findViewById(R.id.address_title);
		address = (EditText)getView().findViewById(R.id.address);
		runResult = (TextView)getView().findViewById(R.id.runResult);
		runBtn = (Button)getView().findViewById(R.id.runBtn);
		consoleScroller = (ScrollView)getView().findViewById(R.id.console_scroller);
		
		// The default target shown until the user edits it; `constructIPInfo` overwrites it with
		// the loopback address when no network is active.
		addressTitle.setText(getString(R.string.Address_title) + " : ");
		address.setText("www.android.com");
		
		runBtn.setOnClickListener(new RunClickListener(this));
		
		rttMin = (TextView)getView().findViewById(R.id.min);
		rttAvg = (TextView)getView().findViewById(R.id.avg);
		rttMax = (TextView)getView().findViewById(R.id.max);
		rttMdev = (TextView)getView().findViewById(R.id.mdev);
		
		// These services must be stored before `onResume` calls `constructIPInfo`, which the
		// lifecycle guarantees because `onActivityCreated` precedes `onResume`.
		connectivity = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);

		network_connected_type = (TextView)getView().findViewById(R.id.network_connected_type);
		network_gateway_dns = (TextView)getView().findViewById(R.id.network_gateway_dns);
		network_ip_address = (TextView)getView().findViewById(R.id.network_ip_address);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ping, container, false);
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Both tasks may be null if `run` was never called or no network was connected on resume.
		if (pingTask != null) {
			pingTask.cancel();
		}
		if (getIPTask != null) {
			getIPTask.cancel();
		}
		super.onPause();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redrawn on every resume, so returning to the screen picks up network changes made while
		// it was paused.
		constructIPInfo();
		// The external IP lookup is started only with a live connection, because without one the
		// HTTP request could only fail.
		if (isNetworkConnected(getActivity())) {
			getIPTask = new IpFetchTask(this);
			getIPTask.execute();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		getActivity().registerReceiver(networkConnectedReceiver, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in `onResume`; the activity must still be attached here for
		// `getActivity()` to return it.
		getActivity().unregisterReceiver(networkConnectedReceiver);
	}
}
