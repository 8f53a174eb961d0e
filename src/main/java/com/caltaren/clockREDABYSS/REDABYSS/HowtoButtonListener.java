package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;

/**
 * Click handler that only finishes the help activity.
 */
final class HowtoButtonListener implements View.OnClickListener {
	final howto owner;

	HowtoButtonListener(howto howto) {
		owner = howto;
	}

	public final void onClick(View view) {
		// Finishes the activity that howto holds.
		owner.activity.finish();
	}
}
