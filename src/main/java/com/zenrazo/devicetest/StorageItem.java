/*
 * One row of the storage list: a title and display text, plus raw total and available sizes. Only
 * the five-argument constructor sets the sizes, and they stay 0 otherwise.
 */
package com.zenrazo.devicetest;

class StorageItem {
	public long availableSize;
	final StorageFragment fragment;
	public long totalSize;
	public String title;
	public String value;

	StorageItem(StorageFragment fragment, String ti, String va) {
		this.fragment = fragment;
		this.title = ti;
		this.value = va;
	}

	StorageItem(StorageFragment fragment, String ti, String va, long tol,
			long ava) {
		this.fragment = fragment;
		this.title = ti;
		this.value = va;
		this.totalSize = tol;
		this.availableSize = ava;
	}
}
