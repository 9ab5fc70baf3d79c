/*
 * Stand-in for the support library's activity base (obfuscated name t), which no registry serves.
 * It is the framework Activity; the support toolbar becomes the framework action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class t extends Activity {
	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}
}
