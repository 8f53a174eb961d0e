/*
 * Click handler that finishes the activity held in the owner's activity field, whatever view was
 * clicked.
 */
package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;

final class CancelOptionsListener implements View.OnClickListener {
	final watchoptions owner;

	CancelOptionsListener(watchoptions watchoptions) {
		owner = watchoptions;
	}

	public final void onClick(View view) {
		owner.activity.finish();
	}
}
