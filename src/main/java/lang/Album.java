package lang;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog built by AlertBuilder. Its public constructors let AlertBuilder create it, since
 * AlertDialog's own are protected.
 */
public class Album extends AlertDialog {

	public Album(Context context) {
		super(context);
	}

	public Album(Context context, int theme) {
		super(context, theme);
	}
}
