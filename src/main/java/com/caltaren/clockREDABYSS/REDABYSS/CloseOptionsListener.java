/*
 * On any click, finishes the activity referenced by the owner's activity field; the clicked view
 * is not used.
 */
package com.caltaren.clockREDABYSS.REDABYSS;

import android.view.View;

final class CloseOptionsListener implements View.OnClickListener {
	final watchoptions owner;

	CloseOptionsListener(watchoptions watchoptions) {
		owner = watchoptions;
	}

	public final void onClick(View view) {
		owner.activity.finish();
	}
}
