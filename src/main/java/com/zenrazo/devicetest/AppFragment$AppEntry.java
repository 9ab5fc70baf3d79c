/*
 * Holds one installed application's data for the list and the export. The constructor reads the
 * package name, the version name, the native library file names and the APK's modification time
 * from the given ApplicationInfo and PackageInfo. Label and icon are loaded lazily, and both use
 * the shared mMounted flag to reload when the APK file reappears. Icons are loaded through the
 * owning loader's PackageManager.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

public class AppFragment$AppEntry 
{
    String mLabel;
    private Drawable mIcon;
    /**
     * Set by loadLabel and getIcon from whether the APK file exists; while it is false, both
     * methods retry loading on the next call.
     */
    private boolean mMounted;
    long mLastUpdateTime;
    String[] mNativeLibraries;
    String mPackageName;
    String mVersionName;
    private final File mApkFile;
    private final ApplicationInfo mInfo;
    private final AppFragment$AppListLoader mLoader;
    private final File nativeLibraryDir;

    public AppFragment$AppEntry(AppFragment$AppListLoader loader, ApplicationInfo info, PackageInfo packageInfo) 
    {
        mLoader = loader;
        mInfo = info;
        mApkFile = new File(info.sourceDir);
        
        
        // File.list returns null when the directory is absent or unreadable, so callers must treat
        // both null and an empty array as "no libraries".
        if(info.nativeLibraryDir != null)
        {
            nativeLibraryDir = new File(info.nativeLibraryDir);
            mNativeLibraries = nativeLibraryDir.list();
        }
        else
        {
            nativeLibraryDir = null;
            mNativeLibraries = null;
        }
        
        mPackageName = info.packageName;
        // mVersionName stays null when there is no PackageInfo or no version name.
        if(packageInfo != null)
        {
            if(packageInfo.versionName != null)
                mVersionName = packageInfo.versionName;
        }
        
        // Without an APK file, mLastUpdateTime keeps its default of 0.
        if(mApkFile.exists())
            mLastUpdateTime = mApkFile.lastModified();
    }

    void loadLabel(Context context) 
    {
        // The label is reloaded when it is missing or the APK was last seen as unmounted. If the
        // APK is absent, the package name stands in as the label.
        if (mLabel == null || !mMounted) 
        {
            if (!mApkFile.exists()) 
            {
                mMounted = false;
                mLabel = mInfo.packageName;
            } 
            else 
            {
                mMounted = true;
                CharSequence label = mInfo.loadLabel(context.getPackageManager());
                mLabel = label != null ? label.toString() : mInfo.packageName;
            }
        }
    }
    
    String[] getNativeLibraries()
    {
    	return mNativeLibraries;
    }
    
    public ApplicationInfo getApplicationInfo() 
    {
        return mInfo;
    }
    
    /**
     * A cached icon is returned only while mounted. A cached icon of an unmounted APK is reloaded
     * if the file is back. In every other case the system default app icon is returned; the first
     * branch loads an icon without setting mMounted.
     */
    public Drawable getIcon()
    {
        if (mIcon == null)
        {
            if (mApkFile.exists()) 
            {
                mIcon = mInfo.loadIcon(mLoader.packageManager);
                return mIcon;
            } 
            else 
                mMounted = false;           
        } 
        else if (!mMounted) 
        {
            if (mApkFile.exists()) 
            {
                mMounted = true;
                mIcon = mInfo.loadIcon(mLoader.packageManager);
                return mIcon;
            }
        } 
        else 
            return mIcon;

        return mLoader.getContext().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    public String getLabel() 
    {
        return mLabel;
    }
    
    public long getLastUpdateTime()
    {
    	return mLastUpdateTime;
    }
    
    public String getPackageName()
    {
    	return mPackageName;
    }
    
    public String getVersionName()
    {
    	return mVersionName;
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
