/*
 * Measures storage volumes. It reads total and free space with StatFs for the data partition and
 * for each mount path that StorageManager's getVolumePaths returns through reflection. For the
 * primary external volume, it also walks each standard public directory and totals the remaining
 * root entries as misc. Each call to getStorageInfo returns a list of new StorageInfo objects. The
 * shared instance acts as the worker: stop(), called from another thread, sets the volatile
 * isStop, and after that the recursive walk adds 0 for every entry still to be visited. The static
 * block loads the "devicetest" native library when the class is initialized.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.zenrazo.devicetest.util.Sets;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class StorageInfo {

	/**
	 * Per-volume results filled in by getStorageInfo on the objects it returns.
	 */
	public String Path;
	public long AvailableSize;
	public long TotalSize;
	public boolean IsExternalStorageEmulated;
	public boolean IsPrimaryStorage;
	public boolean IsSDcardUSB;

	private static final StorageInfo instance = new StorageInfo();
	private static final boolean DEBUG = false;
	
	/**
	 * Byte totals per standard directory; getStorageInfo sets them only on the entry for the
	 * primary external volume, and they stay 0 elsewhere.
	 */
	public long DCIM_Size;
	public long MOVIES_Size;
	public long PICTURES_Size;
	public long MUSIC_Size;
	public long ALARMS_Size;
	public long NOTIFICATIONS_Size;
	public long RINGTONES_Size;
	public long PODCASTS_Size;
	public long DOWNLOADS_Size;
	public long MISC_Size;
	
	/**
	 * Volatile so that a stop() call from another thread is seen by the thread doing the walk.
	 */
	private volatile boolean isStop;
	
	/**
	 * Sums file lengths recursively: a plain file contributes its length, and a directory
	 * contributes the sum of its children. A directory whose listing is null counts as 0. Once
	 * isStop is set, every call returns 0, so the total is partial.
	 */
	private long getDirectorySize(File dir) {
		long dirsize = 0L;
		
		if (!isStop) {
			if (dir.isDirectory()) {
				if (dir.listFiles() != null) {
					File[] fileList = dir.listFiles();
					
					for (File file : fileList) {
						dirsize = dirsize + getDirectorySize(file);
					}
				}
			} else {
				dirsize = dir.length();
			}
		}
		
		return dirsize;
	}
	
	private native long native_getDirectorySize(String path);
	
	static
	{
		// Runs once, at class initialization; if the library cannot be loaded, initialization
		// fails with UnsatisfiedLinkError.
		System.loadLibrary("devicetest");
	}
	
	public static StorageInfo getInstance() {
		return instance;
	}
	
	public ArrayList getStorageInfo (Context context) {
		
		// Cleared at the start so that a stop from an earlier run does not cut this run short.
		isStop = false;
		
		// Changes the priority of whichever thread calls this method.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		
		ArrayList storageList = new ArrayList();
		
 		String primaryPath = Environment.getDataDirectory().getAbsolutePath();
		StatFs primaryStatFs = new StatFs(primaryPath);

		// The block size is a long, so both products are computed in long arithmetic: 1,000,000
		// blocks of 4096 bytes is 4,096,000,000, which would overflow an int.
		long primaryBlockSize = primaryStatFs.getBlockSize();
		long primaryTotalSize = primaryStatFs.getBlockCount() * primaryBlockSize;
		long primaryAvailableSize = primaryBlockSize * primaryStatFs.getAvailableBlocks();
		
		StorageInfo primaryStorageInfo = new StorageInfo();
		primaryStorageInfo.Path = primaryPath;
		primaryStorageInfo.TotalSize = primaryTotalSize;
		primaryStorageInfo.AvailableSize = primaryAvailableSize;
		// The data partition is always the first entry and is flagged neither as primary nor as SD
		// card/USB.
		primaryStorageInfo.IsPrimaryStorage = false;
		primaryStorageInfo.IsSDcardUSB = false;
		storageList.add(primaryStorageInfo);
		
		//using reflection to get volume paths of additional storages.
		StorageManager sm = (StorageManager) context.getSystemService( Context.STORAGE_SERVICE );
		Method method_getVolumePaths = null;
		String[] getVolumePaths = null;
		try {
			// getVolumePaths is looked up by name at run time. If it is missing or fails, the
			// error is logged and only the data partition entry is returned.
			method_getVolumePaths = sm.getClass().getMethod("getVolumePaths");
			getVolumePaths = (String[]) method_getVolumePaths.invoke(sm);
		} catch ( NoSuchMethodException e ) {
			Log.e("DeviceTest", "Reflection error : " + e.getMessage());
		} catch ( IllegalAccessException e ) {
			Log.e("DeviceTest", "Reflection error : " + e.getMessage());
		} catch ( IllegalArgumentException e ) {
			Log.e("DeviceTest", "Reflection error : " + e.getMessage());
		} catch ( InvocationTargetException e ) {
			Log.e("DeviceTest", "Reflection error : " + e.getMessage());
		}
		
		if (getVolumePaths != null) {
			//may has multiple external storage.

			if (getVolumePaths.length > 0) {
				for (String mountPath : getVolumePaths) {
					// A volume that is not mounted (an empty card slot) has no file system to
					// read, and StatFs refuses its path; it is left out.
					StatFs ss;
					try {
						ss = new StatFs(mountPath);
					} catch ( IllegalArgumentException e ) {
						continue;
					}
					
					long blockSize = ss.getBlockSize();
					long totalSize = ss.getBlockCount() * blockSize;
					long availableSize = blockSize * ss.getAvailableBlocks();
					
					StorageInfo storageInfo = new StorageInfo();
					
					storageInfo.Path = mountPath;
					storageInfo.TotalSize = totalSize;
					storageInfo.AvailableSize = availableSize;
					
					// Only the path equal to the external storage directory counts as primary;
					// every other mounted path is flagged as SD card/USB.
					if (mountPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
						
						storageInfo.IsPrimaryStorage = true;
						storageInfo.IsSDcardUSB = false;
						storageInfo.IsExternalStorageEmulated = Environment.isExternalStorageEmulated();
						
					} else {
						storageInfo.IsPrimaryStorage = false;
						storageInfo.IsSDcardUSB = true;
					}
					
					if (storageInfo.IsPrimaryStorage) {
												
						storageInfo.DCIM_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
						storageInfo.MOVIES_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
						storageInfo.PICTURES_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
						storageInfo.MUSIC_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
						storageInfo.ALARMS_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS));
						storageInfo.NOTIFICATIONS_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS));
						storageInfo.RINGTONES_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES));
						storageInfo.PODCASTS_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS));
						storageInfo.DOWNLOADS_Size = getDirectorySize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
						
						long miscSize = 0;
						
						Set existingDirectory = Sets.newHashSet(
								Environment.DIRECTORY_DCIM
								, Environment.DIRECTORY_MOVIES
								, Environment.DIRECTORY_PICTURES
								, Environment.DIRECTORY_MUSIC
								, Environment.DIRECTORY_ALARMS
								, Environment.DIRECTORY_NOTIFICATIONS
								, Environment.DIRECTORY_RINGTONES
								, Environment.DIRECTORY_PODCASTS
								, Environment.DIRECTORY_DOWNLOADS
								);
						
						File primarySdcard = Environment.getExternalStorageDirectory();
						File[] rootDirs = primarySdcard.listFiles();
						
						// everything in the storage root outside the standard directories counts as misc
						if (rootDirs != null && rootDirs.length > 0) {
							for (File dir : rootDirs) {
								// Skips the standard directories already measured above, so their
								// bytes are not counted twice in misc.
								if (!existingDirectory.contains(dir.getName())) {
									if (dir.isFile()) {
										miscSize += dir.length();
									} else if (dir.isDirectory()) {
										miscSize += getDirectorySize(dir);
									}
								}
							}
						}
						
						storageInfo.MISC_Size = miscSize;
					}
					
					storageList.add(storageInfo);
				}
			}
				
		} else {
			return storageList;
		}
		
		return storageList;
	}
	
	/**
	 * May be called from another thread while getStorageInfo is running; the results of that run
	 * are then incomplete.
	 */
	public void stop() {
		isStop = true;
	}
	
}
