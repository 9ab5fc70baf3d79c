/*
 * The activity runs itself as a chain of callbacks: once the surface is available the clock starts
 * and one frame is drawn, and each update callback counts a frame and draws the next, so the rate
 * follows how fast the surface accepts frames. The finished flag stops late callbacks from
 * counting or answering twice.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;

import java.util.Locale;

/**
 * Draws frames into a TextureView for a fixed span and returns the achieved rate as text under
 * "refresh_result_index". Each frame the surface reports as updated is counted, and the next one
 * is drawn until the span is over.
 */
public class TextureViewTestActivity extends Activity implements TextureView.SurfaceTextureListener {
	/**
	 * Five seconds; the test side also reads this to check that the measuring span really passed.
	 */
	static final long TEST_SPAN_NANOS = 5000000000L;
	TextureView textureView;
	private long startTime;
	private int frameCount;
	private boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textureView = new TextureView(this);
		textureView.setSurfaceTextureListener(this);
		setContentView(textureView);
	}

	private void drawFrame() {
		Canvas canvas = textureView.lockCanvas();
		if (canvas != null) {
			// Microseconds; red, green and blue cycle through 0 to 255 over 1, 2 and 3 s, e.g. at
			// 1,500,000 µs they are 127, 191 and 127.
			long varTime = System.nanoTime() / 1000L;
			canvas.drawRGB((int) (varTime % 1000000L * 255 / 1000000L),
					(int) (varTime % 2000000L * 255 / 2000000L), (int) (varTime % 3000000L * 255 / 3000000L));
			textureView.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		startTime = System.nanoTime();
		frameCount = 0;
		drawFrame();
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		if (finished) {
			return;
		}
		frameCount++;
		long elapsed = System.nanoTime() - startTime;
		if (elapsed >= TEST_SPAN_NANOS) {
			finished = true;
			// Frames per second from nanoseconds, e.g. 300 frames over 5.0e9 ns gives 300 * 1e9 /
			// 5e9 = 60.00 fps.
			float fps = frameCount * 1.0E9f / elapsed;
			Intent result = new Intent();
			// Locale.US keeps a point as the decimal sign, which the caller's parsing relies on.
			result.putExtra("refresh_result_index", String.format(Locale.US, "%.2f fps", fps));
			setResult(Activity.RESULT_OK, result);
			finish();
		} else {
			drawFrame();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return true;
	}
}
