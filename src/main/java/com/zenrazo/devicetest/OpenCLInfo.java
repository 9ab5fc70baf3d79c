/*
 * Java side of a native OpenCL query: one eagerly created instance exposes native init, shutdown
 * and test calls, plus getters for device and platform properties. The native methods need their
 * library loaded before use; otherwise calls throw UnsatisfiedLinkError.
 */
package com.zenrazo.devicetest;

public class OpenCLInfo {
	private static final boolean DEBUG = false;
	private static final OpenCLInfo instance = new OpenCLInfo();
	
	/**
	 * No Java code in this class assigns these fields, so the getters return null or 0 unless
	 * native code writes them.
	 */
	private String deviceDriverVersion = null;
	private String deviceExtensions = null;
	private String deviceInfo = null;
	private String deviceProfile = null;
	private String deviceType = null;
	private String deviceVersion = null;
	private long globalDeviceMemory = 0;
	private int maxComputeUnits = 0;
	private int maxWorkGroupSize= 0;
	private String platformName= null;
	private String vendorInfo= null;
	
	/**
	 * Implemented in native code. initOpenCL and shutdownOpenCL pass the int results back
	 * unchanged.
	 */
	private native int _initOpenCL();
	private native int _shutdownOpenCL();
	private native void _test(int mode);
	
	public static OpenCLInfo getInstance(){
		return instance;
	}
	
	public String getDeviceDriverVersion(){
		return deviceDriverVersion;
	}
	
	public String getDeviceExtensions(){
		return deviceExtensions;
	}
	
	public String getDeviceInfo(){
		return deviceInfo;
	}
	
	public String getDeviceProfile(){
		return deviceProfile;
	}
	
	public String getDeviceType(){
		return deviceType;
	}
	
	public String getDeviceVersion(){
		return deviceVersion;
	}
	
	public long getGlobalDeviceMemory(){
		return globalDeviceMemory;
	}
	
	public int getMaxComputeUnits(){
		return maxComputeUnits;
	}
	
	public int getMaxWorkGroupSize(){
		return maxWorkGroupSize;
	}
	
	public String getPlatformName(){
		return platformName;
	}
	
	public String getVendorInfo(){
		return vendorInfo;
	}
		
	public int initOpenCL(){
		return _initOpenCL();
	}
	
	public int shutdownOpenCL(){
		return _shutdownOpenCL();
	}
	
	public void test(int i) {
		_test(i);
	}
}
