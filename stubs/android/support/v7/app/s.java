/*
 * Stand-in for the support library's alert dialog builder (obfuscated name s), which no registry
 * serves, built on the framework's AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class s extends AlertDialog.Builder {
	public s(Context context) {
		super(context);
	}

	/** The title. */
	public s a(CharSequence title) {
		setTitle(title);
		return this;
	}

	/** The message. */
	public s b(CharSequence message) {
		setMessage(message);
		return this;
	}

	/** The positive button. */
	public s a(CharSequence text, DialogInterface.OnClickListener listener) {
		setPositiveButton(text, listener);
		return this;
	}

	/** Creates the dialog and shows it. */
	public AlertDialog c() {
		return show();
	}
}
