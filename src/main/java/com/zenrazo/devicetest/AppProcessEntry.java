package com.zenrazo.devicetest;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One running process, or a service of no listed process: its label, icon, the services running in
 * it and the other packages that share it.
 */
class AppProcessEntry {
	final ProcessFragment fragment;
	int pid;
	String processName;
	Drawable icon;
	ArrayList services;
	ArrayList packages;

	AppProcessEntry(ProcessFragment fragment, int pid, String processName, Drawable icon,
			ArrayList services, ArrayList packages) {
		this.fragment = fragment;
		this.pid = pid;
		this.processName = processName;
		this.icon = icon;
		this.services = services;
		this.packages = packages;
	}
}
