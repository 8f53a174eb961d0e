package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the widget's picture.
 */
public class watchpics extends Activity {

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The whole screen, picture included, comes from the pics layout.
		setContentView(R.layout.pics);
	}
}
