/*
 * Runnable that GlRenderer posts to the UI thread to remove the fragment's GL surface view from
 * its root layout once the GL strings have been read.
 */
package com.zenrazo.devicetest;

class RemoveGlViewTask implements Runnable {

    final GlRenderer owner;

    RemoveGlViewTask(GlRenderer owner) {
        this.owner = owner;
    }

    @Override
	public void run() {
		owner.platformFragment.root.removeView(owner.platformFragment.mGlSurfaceView);
	}

}
