/*
 * Closes the activity held in the owner's activity field when clicked; which view was clicked
 * makes no difference.
 */
package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;

final class DismissOptionsListener implements View.OnClickListener {
	final watchoptions owner;

	DismissOptionsListener(watchoptions watchoptions) {
		owner = watchoptions;
	}

	public final void onClick(View view) {
		owner.activity.finish();
	}
}
