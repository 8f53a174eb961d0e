/*
 * Click handler that finishes the activity in the owner's activity field, then has the owner start
 * the watchpics activity, named by explicit package and class, as a launcher main entry.
 */
package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

final class ShowPicsListener implements View.OnClickListener {
	final watchoptions owner;

	ShowPicsListener(watchoptions watchoptions) {
		owner = watchoptions;
	}

	public final void onClick(View view) {
		owner.activity.finish();
		Intent intent = (new Intent(Intent.ACTION_MAIN)).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
				new ComponentName("com.caltaren.clockREDABYSS.REDABYSS",
						"com.caltaren.clockREDABYSS.REDABYSS.watchpics"));
		owner.startActivity(intent);

	}
}
