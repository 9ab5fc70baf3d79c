/*
 * Finds the largest supported picture size of the rear and front cameras on a background thread,
 * then rebuilds the platform list on the UI thread. doInBackground writes its results straight
 * into fields of the PlatformFragment, and onPostExecute relies on them when it calls
 * getPlatformInfo and builds a new PlatformAdapter over the fragment's dataList. onPreExecute
 * shows the fragment's deviceInfoContainer and onPostExecute hides it again, so it stays visible
 * for as long as the task runs.
 */
package com.zenrazo.devicetest;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import java.util.List;

class CameraInfoTask extends AsyncTask<String, Integer, Integer> {

    final PlatformFragment fragment;

	CameraInfoTask(PlatformFragment fragment) {
		super();

        this.fragment = fragment;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		// Each camera is opened, queried and released in turn, and the same CameraInfo object is
		// refilled by getCameraInfo on every pass.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				Camera camera = null;
				try {
					camera = Camera.open(i);
					List<Camera.Size> allSizes = camera.getParameters().getSupportedPictureSizes();
					long maxPixel = 0;
					for(Camera.Size size : allSizes){
						// The size with the largest width times height wins. For example,
						// 4000x3000 (12,000,000) replaces 1920x1080 (2,073,600), and a later size
						// with an equal product does not replace it.
						if((size.width * size.height) > maxPixel){
							maxPixel = size.width * size.height;
							fragment.rear_camera_max_size = size.width + " x " + size.height;
						}
					}
				}
				finally {
					// Releasing in finally frees the camera even if getParameters throws, so the
					// next Camera.open can get it. camera stays null when open itself throws.
					if (camera != null) {
						camera.release();
					}
				}
			} else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				Camera camera = null;
				try {
					camera = Camera.open(i);
					List<Camera.Size> allSizes = camera.getParameters().getSupportedPictureSizes();
					long maxPixel = 0;
					for(Camera.Size size : allSizes){
						if((size.width * size.height) > maxPixel){
							maxPixel = size.width * size.height;
							fragment.front_camera_max_size = size.width + " x " + size.height;
						}
					}
				}
				finally {
					if (camera != null) {
						camera.release();
					}
				}
			}
		}
		
		// give the GLSurfaceView a moment to report its strings if it hasn't yet.
		if(fragment.gl_renderer == null || fragment.gl_vendor == null || fragment.gl_version == null)
		{
			// Only one 100 ms wait is made, so the strings may still be null afterwards; an
			// interrupt just ends the wait early.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
        fragment.deviceInfoContainer.setVisibility(View.VISIBLE);
        
	}
	
	@Override
	protected void onPostExecute(Integer param) {
        // getPlatformInfo is called before the adapter takes fragment.dataList, after the
        // background step has written the camera sizes and the wait for the GL strings has passed.
        fragment.getPlatformInfo();

        PlatformAdapter adapter = new PlatformAdapter(fragment, fragment.getActivity());
        adapter.setItems(fragment.dataList);
        fragment.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        fragment.deviceInfoContainer.setVisibility(View.GONE);
        // invalidateOptionsMenu makes the activity rebuild its options menu now that the list is
        // filled.
        fragment.getActivity().invalidateOptionsMenu();
	    super.onPostExecute(param);
	}

}
